package com.selvolor.common.data;

/**
 * The common data structure.
 */
public class Data {
    /**
     * The data structure with one data element.
     * 
     * @param <T>
     *            The first data element's type.
     */
    public class One<T> {
        /**
         * The responded code, -1 until set.
         */
        private int mRespondCode = -1;

        /**
         * Get the responded code.
         * 
         * @return The responded code.
         */
        public int getRespondCode() {
            // Data.One is a non-static inner class, so it can only be created from a Data
            // instance, e.g. new Data().new One<String>(), and it keeps a reference to that
            // instance. This returns -1 both when the code was never set and when -1 was set
            // explicitly.
            return mRespondCode;
        }

        /**
         * Set the responded code according to the passed one.
         * 
         * @param respondCode
         *            The responded code to be set.
         */
        public void setRespondCode(int respondCode) {
            // Any int is accepted without a range check, including -1.
            mRespondCode = respondCode;
        }

        /**
         * The responded message for supporting the application layer to locate error.
         */
        private String mRespondMessage = null;

        /**
         * Get the responded message which is the reference value of locating problem.
         * 
         * @return The responded message.
         */
        public String getRespondMessage() {
            // Null until setRespondMessage is called with a non-null value.
            return mRespondMessage;
        }

        /**
         * Set the responded message according to the passed one.
         * 
         * @param respondMessage
         *            The responded message for reference of locating problem.
         */
        public void setRespondMessage(String respondMessage) {
            // Passing null puts the message back into its initial state.
            mRespondMessage = respondMessage;
        }

        /**
         * The first element of the one-data structure.
         */
        private T mData;

        /**
         * Get the first data element of the one-data structure.
         * 
         * @return The first data element of the one-data structure.
         */
        public T getData() {
            // Null until setData is called, because T is a reference type and the field defaults
            // to null.
            return mData;
        }

        /**
         * Set the first data element according to the passed one.
         * 
         * @param d1
         *            The first data element to be set.
         */
        public void setData(T d1) {
            // Keeps the reference, not a copy, so later changes to a mutable argument show through
            // getData.
            mData = d1;
        }
    }

    /**
     * The data structure with two data elements.
     * 
     * @param <T1>
     *            The first data element's type.
     * @param <T2>
     *            The second data element's type.
     */
    public class Two<T1, T2> {
        /**
         * The responded code, -1 until set.
         */
        private int mRespondCode = -1;

        /**
         * Get the responded code.
         * 
         * @return The responded code.
         */
        public int getRespondCode() {
            // Same -1 default as Data.One. Two is a separate class, not a subclass, so code
            // handling several arities cannot treat them as one type.
            return mRespondCode;
        }

        /**
         * Set the responded code according to the passed one.
         * 
         * @param respondCode
         *            The responded code to be set.
         */
        public void setRespondCode(int respondCode) {
            // Nothing ties the code to the data elements. It may be set before, after or without
            // them.
            mRespondCode = respondCode;
        }

        /**
         * The responded message for supporting the application layer to locate error.
         */
        private String mRespondMessage = null;

        /**
         * Get the responded message which is the reference of locating problem.
         * 
         * @return The responded message.
         */
        public String getRespondMessage() {
            return mRespondMessage;
        }

        /**
         * Set the responded message according to the passed one.
         * 
         * @param respondMessage
         *            The responded message for reference of locating problem.
         */
        public void setRespondMessage(String respondMessage) {
            mRespondMessage = respondMessage;
        }

        /**
         * The first data of the two-data structure.
         */
        private T1 mData1;

        /**
         * Get the first data element of the two-data structure.
         * 
         * @return The first data element of the two-data structure.
         */
        public T1 getData1() {
            return mData1;
        }

        /**
         * Set the first data element according to the passed one.
         * 
         * @param d1
         *            The first data element to be set.
         */
        public void setData1(T1 d1) {
            // Each element is set independently. Setting the first leaves the second unchanged,
            // even when the second is null.
            mData1 = d1;
        }

        /**
         * The second data of the two-data structure.
         */
        private T2 mData2;

        /**
         * Get the second data element of the two-data structure.
         * 
         * @return The second data element of the two-data structure.
         */
        public T2 getData2() {
            // Null until setData2 is called.
            return mData2;
        }

        /**
         * Set the second data element according to the passed one.
         * 
         * @param d2
         *            The second data element to be set.
         */
        public void setData2(T2 d2) {
            mData2 = d2;
        }
    }

    /**
     * The data structure with three data elements.
     * 
     * @param <T1>
     *            The first data element's type.
     * @param <T2>
     *            The second data element's type.
     * @param <T3>
     *            The third data element's type.
     */
    public class Three<T1, T2, T3> {
        /**
         * The responded code, -1 until set.
         */
        private int mRespondCode = -1;

        /**
         * Get the responded code.
         * 
         * @return The responded code.
         */
        public int getRespondCode() {
            return mRespondCode;
        }

        /**
         * Set the responded code according to the passed one.
         * 
         * @param respondCode
         *            The responded code to be set.
         */
        public void setRespondCode(int respondCode) {
            // Values are kept in plain unsynchronized fields. A value set on one thread is only
            // guaranteed visible on another after some external synchronization.
            mRespondCode = respondCode;
        }

        /**
         * The responded message for supporting the application layer to locate error.
         */
        private String mRespondMessage = null;

        /**
         * Get the responded message which is the reference of locating problem.
         * 
         * @return The responded message.
         */
        public String getRespondMessage() {
            return mRespondMessage;
        }

        /**
         * Set the responded message according to the passed one.
         * 
         * @param respondMessage
         *            The responded message for reference of locating problem.
         */
        public void setRespondMessage(String respondMessage) {
            mRespondMessage = respondMessage;
        }

        /**
         * The first data element of the three-data structure.
         */
        private T1 mData1;

        /**
         * Get the first data element of the three-data structure.
         * 
         * @return The first data element of the three-data structure.
         */
        public T1 getData1() {
            return mData1;
        }

        /**
         * Set the first data element according to the passed one.
         * 
         * @param d1
         *            The first data element to be set.
         */
        public void setData1(T1 d1) {
            // Stores the reference as given. Null is accepted and reads back as null.
            mData1 = d1;
        }

        /**
         * The second data element of the three-data structure.
         */
        private T2 mData2;

        /**
         * Get the second data element of the three-data structure.
         * 
         * @return The second data element of the three-data structure.
         */
        public T2 getData2() {
            return mData2;
        }

        /**
         * Set the second data element according to the passed one.
         * 
         * @param d2
         *            The second data to be set.
         */
        public void setData2(T2 d2) {
            mData2 = d2;
        }

        /**
         * The third data of the three-data structure.
         */
        private T3 mData3;

        /**
         * Get the third data element of the three-data structure.
         * 
         * @return The third data element of the three-data structure.
         */
        public T3 getData3() {
            return mData3;
        }

        /**
         * Set the third data element according to the passed one.
         * 
         * @param d3
         *            The third data element to be set.
         */
        public void setData3(T3 d3) {
            // Setting the third element does not touch the first two.
            mData3 = d3;
        }
    }

    /**
     * The data structure with four data elements.
     * 
     * @param <T1>
     *            The first data element's type.
     * @param <T2>
     *            The second data element's type.
     * @param <T3>
     *            The third data element's type.
     * @param <T4>
     *            The four data element's type.
     */
    public class Four<T1, T2, T3, T4> {
        /**
         * The responded code, -1 until set.
         */
        private int mRespondCode = -1;

        /**
         * Get the responded code.
         * 
         * @return The responded code.
         */
        public int getRespondCode() {
            // The default here is -1, whereas RespondData starts at Integer.MIN_VALUE. Code moving
            // values between the two must not assume the same unset marker.
            return mRespondCode;
        }

        /**
         * Set the responded code according to the passed one.
         * 
         * @param respondCode
         *            The responded code to be set.
         */
        public void setRespondCode(int respondCode) {
            mRespondCode = respondCode;
        }

        /**
         * The responded message for supporting the application layer to locate error.
         */
        private String mRespondMessage = null;

        /**
         * Get the responded message which is the reference of locating problem.
         * 
         * @return The responded message.
         */
        public String getRespondMessage() {
            return mRespondMessage;
        }

        /**
         * Set the responded message according to the passed one.
         * 
         * @param respondMessage
         *            The responded message for reference of locating problem.
         */
        public void setRespondMessage(String respondMessage) {
            // Stores the reference. The message is not copied or trimmed.
            mRespondMessage = respondMessage;
        }

        /**
         * The first data element of the four-data structure.
         */
        private T1 mData1;

        /**
         * Get the first data element of the four-data structure.
         * 
         * @return The first data element of the four-data structure.
         */
        public T1 getData1() {
            return mData1;
        }

        /**
         * Set the first data element according to the passed one.
         * 
         * @param d1
         *            The first data element to be set.
         */
        public void setData1(T1 d1) {
            mData1 = d1;
        }

        /**
         * The second data element of the four-data structure.
         */
        private T2 mData2;

        /**
         * Get the second data element of the four-data structure.
         * 
         * @return The second data element of the four-data structure.
         */
        public T2 getData2() {
            return mData2;
        }

        /**
         * Set the second data element according to the passed one.
         * 
         * @param d2
         *            The second data to be set.
         */
        public void setData2(T2 d2) {
            // Setters return void, so calls cannot be chained.
            mData2 = d2;
        }

        /**
         * The third data element of the four-data structure.
         */
        private T3 mData3;

        /**
         * Get the third data element of the four-data structure.
         * 
         * @return The third data element of the four-data structure.
         */
        public T3 getData3() {
            return mData3;
        }

        /**
         * Set the third data element according to the passed one.
         * 
         * @param d3
         *            The third data element to be set.
         */
        public void setData3(T3 d3) {
            mData3 = d3;
        }

        /**
         * The fourth data element of the four-data structure.
         */
        private T4 mData4;

        /**
         * Get the fourth data element of the four-data structure.
         * 
         * @return The fourth data element of the four-data structure.
         */
        public T4 getData4() {
            return mData4;
        }

        /**
         * Set the fourth data element according to the passed one.
         * 
         * @param d4
         *            The fourth data element to be set.
         */
        public void setData4(T4 d4) {
            // All four elements start as null and can be set in any order.
            mData4 = d4;
        }
    }

    /**
     * The data structure with five data elements.
     * 
     * @param <T1>
     *            The first data element's type.
     * @param <T2>
     *            The second data element's type.
     * @param <T3>
     *            The third data element's type.
     * @param <T4>
     *            The four data element's type.
     * @param <T5>
     *            The fifth data element's type.
     */
    public class Five<T1, T2, T3, T4, T5> {
        /**
         * The responded code, -1 until set.
         */
        private int mRespondCode = -1;

        /**
         * Get the responded code.
         * 
         * @return The responded code.
         */
        public int getRespondCode() {
            // Same -1 default and rules as the other arities. Only the number of data elements
            // differs.
            return mRespondCode;
        }

        /**
         * Set the responded code according to the passed one.
         * 
         * @param respondCode
         *            The responded code to be set.
         */
        public void setRespondCode(int respondCode) {
            mRespondCode = respondCode;
        }

        /**
         * The responded message for supporting the application layer to locate error.
         */
        private String mRespondMessage = null;

        /**
         * Get the responded message which is the reference of locating problem.
         * 
         * @return The responded message.
         */
        public String getRespondMessage() {
            return mRespondMessage;
        }

        /**
         * Set the responded message according to the passed one.
         * 
         * @param respondMessage
         *            The responded message for reference of locating problem.
         */
        public void setRespondMessage(String respondMessage) {
            mRespondMessage = respondMessage;
        }

        /**
         * The first data element of the five-data structure.
         */
        private T1 mData1;

        /**
         * Get the first data element of the five-data structure.
         * 
         * @return The first data element of the five-data structure.
         */
        public T1 getData1() {
            return mData1;
        }

        /**
         * Set the first data element according to the passed one.
         * 
         * @param d1
         *            The first data element to be set.
         */
        public void setData1(T1 d1) {
            // No constructor takes the elements, so each must be set through its setter after
            // creation.
            mData1 = d1;
        }

        /**
         * The second data element of the five-data structure.
         */
        private T2 mData2;

        /**
         * Get the second data element of the five-data structure.
         * 
         * @return The second data element of the five-data structure.
         */
        public T2 getData2() {
            return mData2;
        }

        /**
         * Set the second data element according to the passed one.
         * 
         * @param d2
         *            The second data to be set.
         */
        public void setData2(T2 d2) {
            mData2 = d2;
        }

        /**
         * The third data element of the five-data structure.
         */
        private T3 mData3;

        /**
         * Get the third data element of the five-data structure.
         * 
         * @return The third data element of the five-data structure.
         */
        public T3 getData3() {
            return mData3;
        }

        /**
         * Set the third data element according to the passed one.
         * 
         * @param d3
         *            The third data element to be set.
         */
        public void setData3(T3 d3) {
            mData3 = d3;
        }

        /**
         * The fourth data element of the five-data structure.
         */
        private T4 mData4;

        /**
         * Get the fourth data element of the five-data structure.
         * 
         * @return The fourth data element of the five-data structure.
         */
        public T4 getData4() {
            return mData4;
        }

        /**
         * Set the fourth data element according to the passed one.
         * 
         * @param d4
         *            The fourth data element to be set.
         */
        public void setData4(T4 d4) {
            mData4 = d4;
        }

        /**
         * The fifth data element of the five-data structure.
         */
        private T5 mData5;

        /**
         * Get the fifth data element of the five-data structure.
         * 
         * @return The fifth data element of the five-data structure.
         */
        public T5 getData5() {
            return mData5;
        }

        /**
         * Set the fifth data element according to the passed one.
         * 
         * @param d5
         *            The fifth data element to be set.
         */
        public void setData5(T5 d5) {
            // Like the other setters, the fifth element is stored as given, with no copy and no
            // null check.
            mData5 = d5;
        }
    }
}
