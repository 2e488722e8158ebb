package com.selvolor.common.core;

/**
 * Definition of the returned function.
 */
public class Func {
    /**
     * Define the function with a return value and no parameters.
     * 
     * @param <TResult>
     *            The return type.
     */
    public abstract class Void<TResult> {
        /**
         * Invoke the action.
         * 
         * @return The function value
         */
        public abstract TResult invoke();
    }

    /**
     * Define the function whose return type is required, and have one parameter.
     * 
     * @param <T>
     *            The parameter type.
     * @param <TResult>
     *            The return type.
     */
    public abstract class One<T, TResult> {
        /**
         * Invoke the function.
         * 
         * @param t
         *            The parameter
         * @return The function value
         */
        public abstract TResult invoke(T t);
    }

    /**
     * Define the function whose return type is required, and have two parameters.
     * 
     * @param <T1>
     *            The first parameter type.
     * @param <T2>
     *            The second parameter type.
     * @param <TResult>
     *            The return type.
     */
    public abstract class Two<T1, T2, TResult> {
        /**
         * Invoke the function.
         * 
         * @param t1
         *            The first parameter.
         * @param t2
         *            The second parameter.
         * @return The function value
         */
        public abstract TResult invoke(T1 t1, T2 t2);
    }

    /**
     * Define the function whose return type is required, and have three parameters.
     * 
     * @param <T1>
     *            The first parameter type.
     * @param <T2>
     *            The second parameter type.
     * @param <T3>
     *            The third parameter type.
     * @param <TResult>
     *            The return type.
     */
    public abstract class Three<T1, T2, T3, TResult> {
        /**
         * Invoke the function.
         * 
         * @param t1
         *            The first parameter.
         * @param t2
         *            The second parameter.
         * @param t3
         *            The third parameter.
         * @return The function value
         */
        public abstract TResult invoke(T1 t1, T2 t2, T3 t3);
    }

    /**
     * Define the function whose return type is required, and have four parameters.
     * 
     * @param <T1>
     *            The first parameter type.
     * @param <T2>
     *            The second parameter type.
     * @param <T3>
     *            The third parameter type.
     * @param <T4>
     *            The fourth parameter type.
     * @param <TResult>
     *            The return type.
     */
    public abstract class Four<T1, T2, T3, T4, TResult> {
        /**
         * Invoke the function.
         * 
         * @param t1
         *            The first parameter.
         * @param t2
         *            The second parameter.
         * @param t3
         *            The third parameter.
         * @param t4
         *            The fourth parameter.
         * @return The function value
         */
        public abstract TResult invoke(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    /**
     * Define the function whose return type is required, and have five parameters.
     * 
     * @param <T1>
     *            The first parameter type.
     * @param <T2>
     *            The second parameter type.
     * @param <T3>
     *            The third parameter type.
     * @param <T4>
     *            The fourth parameter type.
     * @param <T5>
     *            The fifth parameter type.
     * @param <TResult>
     *            The return type.
     */
    public abstract class Five<T1, T2, T3, T4, T5, TResult> {
        /**
         * Invoke the function.
         * 
         * @param t1
         *            The first parameter.
         * @param t2
         *            The second parameter.
         * @param t3
         *            The third parameter.
         * @param t4
         *            The fourth parameter.
         * @param t5
         *            The fifth parameter.
         * @return The function value
         */
        public abstract TResult invoke(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }
}
