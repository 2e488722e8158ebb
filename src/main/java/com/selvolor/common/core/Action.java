package com.selvolor.common.core;

/**
 * The return-less function.
 */
public class Action {
    /**
     * Define the void function.
     */
    public abstract class Void {
        /**
         * Invoke the function here.
         */
        public abstract void invoke();
    }

    /**
     * Define the function with one non-return parameter.
     * 
     * @param <T>
     *            The first non-return parameter type.
     */
    public abstract class One<T> {
        /**
         * Invoke the function here.
         * 
         * @param t
         *            The first non-return parameter.
         */
        public abstract void invoke(T t);
    }

    /**
     * Define the function with two non-return parameters.
     * 
     * @param <T1>
     *            The first non-return parameter type.
     * @param <T2>
     *            The second non-return parameter type.
     */
    public abstract class Two<T1, T2> {
        /**
         * Invoke the function here.
         * 
         * @param t1
         *            The first non-return parameter.
         * @param t2
         *            The second non-return parameter.
         */
        public abstract void invoke(T1 t1, T2 t2);
    }

    /**
     * Define the function with three non-return parameters.
     * 
     * @param <T1>
     *            The first non-return parameter type.
     * @param <T2>
     *            The second non-return parameter type.
     * @param <T3>
     *            The third non-return parameter type.
     */
    public abstract class Three<T1, T2, T3> {
        /**
         * Invoke the function here.
         * 
         * @param t1
         *            The first non-return parameter.
         * @param t2
         *            The second non-return parameter.
         * @param t3
         *            The third non-return parameter.
         */
        public abstract void invoke(T1 t1, T2 t2, T3 t3);
    }

    /**
     * Define the function with four non-return parameters.
     * 
     * @param <T1>
     *            The first non-return parameter type.
     * @param <T2>
     *            The second non-return parameter type.
     * @param <T3>
     *            The third non-return parameter type.
     * @param <T4>
     *            The four non-return parameter type.
     */
    public abstract class Four<T1, T2, T3, T4> {
        /**
         * Invoke the function here.
         * 
         * @param t1
         *            The first non-return parameter.
         * @param t2
         *            The second non-return parameter.
         * @param t3
         *            The third non-return parameter.
         * @param t4
         *            The fourth non-return parameter.
         */
        public abstract void invoke(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    /**
     * Define the function with five non-return parameters.
     * 
     * @param <T1>
     *            The first non-return parameter type.
     * @param <T2>
     *            The second non-return parameter type.
     * @param <T3>
     *            The third non-return parameter type.
     * @param <T4>
     *            The four non-return parameter type.
     * @param <T5>
     *            The five non-return parameter type.
     */
    public abstract class Five<T1, T2, T3, T4, T5> {
        /**
         * Invoke the function here.
         * 
         * @param t1
         *            The first non-return parameter.
         * @param t2
         *            The second non-return parameter.
         * @param t3
         *            The third non-return parameter.
         * @param t4
         *            The fourth non-return parameter.
         * @param t5
         *            The fifth non-return parameter.
         */
        public abstract void invoke(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }
}
