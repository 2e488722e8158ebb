package com.selvolor.common.data.entity;

/**
 * The general data structure of responding. The subclasses should have the real
 * type of data.
 */
@SuppressWarnings("unused")
public class RespondData {
	/**
	 * The responded code, Integer.MIN_VALUE until set.
	 */
	private int mRespondCode = Integer.MIN_VALUE;

	/**
	 * Get the responded code.
	 * 
	 * @return The responded code.
	 */
	public int getRespondCode() {
		// Integer.MIN_VALUE until set. Unlike Data, -1 is an ordinary value here.
		return mRespondCode;
	}

	/**
	 * Set the responded code according to the passed one.
	 * 
	 * @param respondCode
	 *            The responded code to be set.
	 */
	public void setRespondCode(int respondCode) {
		// Any int is accepted, including Integer.MIN_VALUE, which then reads back as if never set.
		mRespondCode = respondCode;
	}

	/**
	 * The responded message for supporting the application layer to locate
	 * error.
	 */
	private String mRespondMessage = null;

	/**
	 * Get the responded message which is the reference value of locating
	 * problem.
	 * 
	 * @return The responded message.
	 */
	public String getRespondMessage() {
		// Null until set, and null again after setRespondMessage(null).
		return mRespondMessage;
	}

	/**
	 * Set the responded message according to the passed one.
	 * 
	 * @param respondMessage
	 *            The responded message for reference value of locating problem.
	 */
	public void setRespondMessage(String respondMessage) {
		mRespondMessage = respondMessage;
	}

	/**
	 * The data structure with one data element.
	 * 
	 * @param <T>
	 *            The data element's type.
	 */
	public class One<T> extends RespondData {
		/**
		 * The data element.
		 */
		private T mData;

		/**
		 * Get the data element.
		 * 
		 * @return The data element.
		 */
		public T getData() {
			// One through Five extend RespondData, so each instance carries its own code and
			// message, read through the inherited getters. They are also non-static inner classes,
			// created from an existing RespondData, e.g. outer.new One<T>(), and they keep a
			// reference to it. That outer object's code and message are separate fields and are
			// never read here.
			return mData;
		}

		/**
		 * Set the data element.
		 * 
		 * @param data
		 *            The data element.
		 */
		public void setData(T data) {
			// Stores the reference, not a copy, and null is accepted.
			mData = data;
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
	public class Two<T1, T2> extends RespondData {
		/**
		 * The first data element of the two-data structure.
		 */
		private T1 mData1;

		/**
		 * Get the first data element of the two-data structure.
		 * 
		 * @return The first data element of the two-data structure.
		 */
		public T1 getData1() {
			// Null until setData1 is called. Each element is independent of the others and of the
			// respond code.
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
		 * The second data of the two-data structure.
		 */
		private T2 mData2;

		/**
		 * Get the second data element of the two-data structure.
		 * 
		 * @return The second data element of the two-data structure.
		 */
		public T2 getData2() {
			return mData2;
		}

		/**
		 * Set the second data element according to the passed one.
		 * 
		 * @param d2
		 *            The second data element to be set.
		 */
		public void setData2(T2 d2) {
			// Setting the second element leaves the first one and the inherited code untouched.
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
	public class Three<T1, T2, T3> extends RespondData {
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
			// Because Three is a RespondData, it can be passed where the base type is expected,
			// and only the code and message are reachable there.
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
	public class Four<T1, T2, T3, T4> extends RespondData {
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
			// Four adds four element fields to the inherited code and message, and none of them is
			// checked when set.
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
	 *            The five data element's type.
	 */
	public class Five<T1, T2, T3, T4, T5> extends RespondData {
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
			// Five follows the same pattern: five independent reference fields, each null until
			// its setter runs.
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
			// Last element. As with every setter here, the value is stored as given, without
			// validation or copying.
			mData5 = d5;
		}
	}
}
