/*
 * Turns server responses for the event message group into typed RespondData holders that callers
 * read by respond code and numbered data slots. parsePacket rejects any command whose message type
 * is not 4, then picks one parser by the command's message-command value, from 0x01 through 0x0f,
 * and casts the packet to Packet. Each parser reads the body content and sets one code when
 * Util.isNullOrEmpty accepts it. Otherwise it logs the raw text and reads it with the shared
 * JsonUtil object mapper into an Event, a list wrapper or a plain map. Parse exceptions are
 * caught, logged and turned into a second, distinct failure code, so a caller must check the
 * respond code before trusting any data slot.
 */
package com.smart.bra.business.home.worker;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.Classification;
import com.smart.bra.business.entity.Event;
import com.smart.bra.business.entity.jsoninfo.hg.ParseDiscoveryListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventCollectionListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventCollectionReviewListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventHomePageListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventJoinedListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventMerchantPublishListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventMerchantPublishReviewListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventReviewListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventSearchListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventUnJoinedListJsonInfo;
import com.smart.bra.business.entity.jsoninfo.hg.ParseEventUpdateListJsonInfo;

import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the worker handed to BaseParser, so one instance can serve many packets as
 * long as BaseParser itself allows it.
 */
public class EventParser extends BaseParser {
	/**
	 * Tag passed to every Logger call here, so all log lines from this parser can be filtered
	 * together.
	 */
	private static final String TAG = "EventParser";

	/**
	 * Reported through getVersion; callers outside this class can also read it directly because it
	 * is public.
	 */
	public static final String VERSION = "2.0";
	
	/**
	 * The worker is only forwarded to the BaseParser constructor; this class never reads it
	 * itself.
	 */
	public EventParser(BaseWorker iWorker) {
		super(iWorker);
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * The caller chooses T, and the cast at the end is unchecked, so T must match the holder type
	 * of the branch picked: One<Event> for 0x01 and 0x03, Two for 0x05 and 0x0f, Three for 0x0e,
	 * and Four for the other list commands. theArgs is accepted for the BaseParser signature but
	 * never read.
	 */
	@Override
	public <T extends RespondData> T parsePacket(Command theCommand, BasePacket thePacket, Object... theArgs) {
		RespondData intRespondPacket;
		// Only message type 4 is handled here; any other type fails fast with
		// IllegalArgumentException before the packet is cast or read.
		if(!(theCommand.getMessageType() == 4)) {
			throw new IllegalArgumentException("Unknow command in EventWorker: " + theCommand);
		}
		
		// The message-command value selects the parser. For example, 0x0a sends the packet to the
		// un-joined list parser. Each branch casts thePacket to Packet, so a BasePacket of any
		// other subtype fails with ClassCastException.
		switch (theCommand.getMessageCommand()) {
		case 0x01:
			intRespondPacket = parseEventDetailInfoFromServer((Packet)thePacket);
			break;
		case 0x02:
			intRespondPacket = parseEventsReviewListFromServer((Packet)thePacket);
			break;
		case 0x03:
			intRespondPacket = parseEventsReviewDetailInfoFromServer((Packet)thePacket);
			break;
		case 0x04:
			intRespondPacket = parseEventsHomePageListFromServer((Packet)thePacket);
			break;
		case 0x05:
			intRespondPacket = parseEventsDiscoveryListFromServer((Packet)thePacket);
			break;	
		case 0x06:
			intRespondPacket = parseEventsBySpecifyTypeFromServer((Packet)thePacket);
			break;
		case 0x07:
			intRespondPacket = parseSearchEventsBySpecifyTypeFromServer((Packet)thePacket);
			break;
		case 0x08:
			intRespondPacket = parseEventsCollectionListFromServer((Packet)thePacket);
			break;
		case 0x09:
			intRespondPacket = parseEventsJoinedListFromServer((Packet)thePacket);
			break;
		case 0x0a:
			intRespondPacket = parseEventsUnJoinedListFromServer((Packet)thePacket);
			break;
		case 0x0b:
			intRespondPacket = parseEventsMerchantPublishListFromServer((Packet)thePacket);
			break;
		case 0x0c:
			intRespondPacket = parseEventsMerchantPublishReviewListFromServer((Packet)thePacket);
			break;
		case 0x0d:
			intRespondPacket = parseEventsUpdateListFromServer((Packet)thePacket);
			break;
		case 0x0e:
			intRespondPacket = parseEventPraiseToServer((Packet)thePacket);
			break;
		case 0x0f:
			intRespondPacket = parseEventCollectionToServer((Packet)thePacket);
			break;
		// A command of type 4 whose code falls outside 0x01 to 0x0f gets the same exception as a
		// wrong message type, so callers cannot tell the two apart by exception type.
		default:
			throw new IllegalArgumentException("Unknow command in EventWorker: " + theCommand);
		}

		// The cast is unchecked, so a wrong T in the caller shows up only later, as a
		// ClassCastException where the result is assigned or used.
		return (T) intRespondPacket;
	}
	
	/**
	 * Reads one event's details as a single Event object. The respond code is 0 on success, one
	 * code when the body is empty, and a different code when the JSON cannot be read; in both
	 * failure cases the data slot stays unset.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.One<Event> parseEventDetailInfoFromServer(final Packet theRespondPacket) {
		// One is an inner class of RespondData, so a throwaway outer RespondData is built just to
		// create it. The raw outer type is what makes the unchecked suppression above necessary.
		RespondData.One<Event> intRespondData = new RespondData().new One<Event>();
        // Starts at success and is only overwritten on the empty-body path or in the catch block
        // below.
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        // Empty content is a separate outcome from bad JSON and gets its own code, so callers can
        // tell "nothing sent" from "sent but unreadable".
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response event detail info json is null or empty");
		} else {
			// The whole response body goes to the debug log, so large payloads produce long log
			// lines.
			Logger.d(TAG, "EventDetailInfo: " + intContent);
			try {
				// The mapper builds the Event straight from the body text. Any exception it
				// throws, whether malformed JSON or a type mismatch, lands in the catch below.
				Event theInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, Event.class);
				intRespondData.setData(theInfo);
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse event detail from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Reads a paged review list into a Four holder: data1 the events, data2 a two-element time
	 * window, data3 the area id, data4 the deleted ids.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> parseEventsReviewListFromServer(final Packet theRespondPacket) {
		RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[],Integer, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events review list info json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsReviewListFromServer: " + intContent);
			try {
				ParseEventReviewListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventReviewListJsonInfo.class);
				// Both bounds are boxed Long values copied as they are into the array below;
				// nothing here checks them or orders them.
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				intRespondData.setData1(intJsonInfo.getEventReviewList());
				// The array always has two slots, index 0 latest and index 1 oldest. For example,
				// latestTime 900 and oldestTime 400 give {900, 400}, and callers must read the
				// slots in that order.
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                // Data4 is set last. If an earlier getter threw, the exception would skip this and
                // the catch would set the failure code, leaving earlier slots filled.
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse event detail from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Same flow as the event detail parser: the body is read into one Event and stored in a One
	 * holder, with the same two failure codes.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.One<Event> parseEventsReviewDetailInfoFromServer(final Packet theRespondPacket) {
		RespondData.One<Event> intRespondData = new RespondData().new One<Event>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response event review detail info json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsReviewDetailInfoFromserver: " + intContent);
			try {
				Event intInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, Event.class);
				intRespondData.setData(intInfo);
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse event review detail info from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Home-page list variant of the Four layout. The only difference from the review list is the
	 * wrapper class and which list getter fills data1.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> parseEventsHomePageListFromServer(final Packet theRespondPacket) {
		RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[], Integer,List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events home page list json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsHomePageListFromserver: " + intContent);
			try {
				ParseEventHomePageListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventHomePageListJsonInfo.class);
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				// Data1 takes the home-page list from the wrapper; data2 through data4 follow the
				// same slot order as every other Four parser here.
				intRespondData.setData1(intJsonInfo.getEventHomePageList());
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse events home page list from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Discovery results carry no time window or area, so a Two holder is used: data1 the
	 * classifications, data2 the deleted ids.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Two<List<Classification>, List<String>> parseEventsDiscoveryListFromServer(final Packet theRespondPacket) {
		RespondData.Two<List<Classification>, List<String>> intRespondData = new RespondData().new Two<List<Classification>, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events discovery list json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsDiscoveryListFromserver: " + intContent);
			try {
				ParseDiscoveryListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseDiscoveryListJsonInfo.class);
			    // Data1 holds Classification items, not Event items, unlike every list parser that
			    // fills a Four holder.
			    intRespondData.setData1(intJsonInfo.getDiscoveryList());
	            intRespondData.setData2(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse events discovery list from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Type-filtered event list, read through the generic list wrapper into the shared Four layout.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> parseEventsBySpecifyTypeFromServer(final Packet theRespondPacket) {
		 RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[], Integer, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events by specify type json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsBySpecifyTypeFromserver: " + intContent);
			try {
				ParseEventListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventListJsonInfo.class);
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				intRespondData.setData1(intJsonInfo.getEventList());
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse events by specify type from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Search results for a type, read through the search-list wrapper into the shared Four layout.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> parseSearchEventsBySpecifyTypeFromServer(final Packet theRespondPacket) {
		RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[],Integer, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response search events by specify type json is null or empty");
		} else {
			Logger.d(TAG, "parseSearchEventsBySpecifyTypeFromserver: " + intContent);
			try {
				ParseEventSearchListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventSearchListJsonInfo.class);
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				intRespondData.setData1(intJsonInfo.getEventSearchList());
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse search events by specify type from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Collection list, read through its own wrapper into the shared Four layout.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> parseEventsCollectionListFromServer(final Packet theRespondPacket) {
		RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[],Integer, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events collection list json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsCollectionListFromserver: " + intContent);
			try {
				ParseEventCollectionListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventCollectionListJsonInfo.class);
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				intRespondData.setData1(intJsonInfo.getEventCollectionList());
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse events collection list from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Same Four layout as the other list parsers, read through the collection-review wrapper.
	 * Unlike the others it is public, so it can be called directly with a Packet.
	 */
	@SuppressWarnings("unchecked")
    public RespondData.Four<List<Event>, Long[], Integer, List<String>> parseEventsCollectionReviewListFromServer(final Packet theRespondPacket) {
		RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[],Integer, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events collection review list json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsCollectionReviewListFromserver: " + intContent);
			try {
				ParseEventCollectionReviewListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventCollectionReviewListJsonInfo.class);
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				intRespondData.setData1(intJsonInfo.getEventCollectionReviewList());
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse events collection review list from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Joined-events list, read through its own wrapper into the shared Four layout.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> parseEventsJoinedListFromServer(final Packet theRespondPacket) {
		RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[],Integer, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events joined list json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsJoinedListFromserver: " + intContent);
			try {
				ParseEventJoinedListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventJoinedListJsonInfo.class);
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				intRespondData.setData1(intJsonInfo.getEventJoinedList());
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse events joined list from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Un-joined events list, read through its own wrapper into the shared Four layout.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> parseEventsUnJoinedListFromServer(final Packet theRespondPacket) {
		RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[],Integer, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events un joined list json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsUnJoinedListFromserver: " + intContent);
			try {
				ParseEventUnJoinedListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventUnJoinedListJsonInfo.class);
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				intRespondData.setData1(intJsonInfo.getEventUnJoinedList());
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse events un joined list from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Merchant-published list; its wrapper exposes the events through getEventPublishList, which
	 * fills data1.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> parseEventsMerchantPublishListFromServer(final Packet theRespondPacket) {
		RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[],Integer, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events merchant publish list json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsMerchantPublishListFromserver: " + intContent);
			try {
				ParseEventMerchantPublishListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventMerchantPublishListJsonInfo.class);
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				intRespondData.setData1(intJsonInfo.getEventPublishList());
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse events merchant publish list from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Merchant-published review list; data1 comes from getEventPublishReviewList on its wrapper.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> parseEventsMerchantPublishReviewListFromServer(final Packet theRespondPacket) {
		RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[],Integer, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events merchant publish review list json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsMerchantPublishReviewListFromserver: " + intContent);
			try {
				ParseEventMerchantPublishReviewListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventMerchantPublishReviewListJsonInfo.class);
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				intRespondData.setData1(intJsonInfo.getEventPublishReviewList());
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse events merchant publish review list from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Update list, read through ParseEventUpdateListJsonInfo into the shared Four layout.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Four<List<Event>, Long[], Integer, List<String>> parseEventsUpdateListFromServer(final Packet theRespondPacket) {
		RespondData.Four<List<Event>, Long[], Integer, List<String>> intRespondData = new RespondData().new Four<List<Event>, Long[],Integer, List<String>>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response events update list json is null or empty");
		} else {
			Logger.d(TAG, "parseEventsUpdateListFromServer: " + intContent);
			try {
				ParseEventUpdateListJsonInfo intJsonInfo = JsonUtil.getJsonObjectMapper().readValue(intContent, ParseEventUpdateListJsonInfo.class);
				Long latestTime = intJsonInfo.getLatestTime();
				Long oldestTime = intJsonInfo.getOldestTime();
				
				// Data1 is filled from the wrapper's getEventSearchList; the other slots follow
				// the standard Four order.
				intRespondData.setData1(intJsonInfo.getEventSearchList());
				intRespondData.setData2(new Long[]{latestTime, oldestTime});
				intRespondData.setData3(intJsonInfo.getAreaId());
                intRespondData.setData4(intJsonInfo.getDeleteList());
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse events update list from server info, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Reads the praise reply from a generic map rather than a typed class: data1 the event id as
	 * text, data2 whether it is praised, data3 the praise count.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Three<String, Boolean, Long> parseEventPraiseToServer(final Packet theRespondPacket) {
		RespondData.Three<String, Boolean, Long> intRespondData = new RespondData().new Three<String, Boolean, Long>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response event praise to server json is null or empty");
		} else {
			Logger.d(TAG, "parseEventPraiseToServer: " + intContent);
			try {
				// Reading into a raw Map gives values of whatever type the mapper chooses for each
				// JSON node. Because of that, each field below is first turned into text with
				// String.valueOf before it is interpreted.
				Map<String, Object> intJsonMap = JsonUtil.getJsonObjectMapper().readValue(intContent, Map.class);

				// String.valueOf turns a missing EventID into the text "null" rather than a null
				// reference, so data1 is never null on this path.
				intRespondData.setData1(String.valueOf(intJsonMap.get("EventID")));
				// Only values whose text form is "1" count as praised. For example, the number 1
				// or the string "1" give true, while true, "yes" or 1.0 (text "1.0") give false.
				intRespondData.setData2("1".equalsIgnoreCase(String.valueOf(intJsonMap.get("IsPraised"))) ? true : false);
				// The count is parsed from its text form. For example, 12 gives "12", which
				// becomes 12L. A missing or non-numeric value throws NumberFormatException into
				// the catch, and data1 and data2, already set above, stay filled while the code
				// reports failure.
				intRespondData.setData3((long)Long.parseLong(String.valueOf(intJsonMap.get("PraiseCount"))));
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse event praise to server, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
	
	/**
	 * Reads the collection toggle reply from a generic map: data1 the event id as text, data2
	 * whether the event is stored.
	 */
	@SuppressWarnings("unchecked")
    private RespondData.Two<String, Boolean> parseEventCollectionToServer(final Packet theRespondPacket) {
		RespondData.Two<String, Boolean> intRespondData = new RespondData().new Two<String, Boolean>();
        intRespondData.setRespondCode(0);
        final String intContent = theRespondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(intContent)) {
			intRespondData.setRespondCode(-2147483641);
			Logger.e(TAG, "Response event praise to server json is null or empty");
		} else {
			Logger.d(TAG, "parseEventCollectionToServer: " + intContent);
			try {
				Map<String, Object> intJsonMap = JsonUtil.getJsonObjectMapper().readValue(intContent, Map.class);

				// A missing EventID becomes the text "null" here, the same as in the praise
				// parser.
				intRespondData.setData1(String.valueOf(intJsonMap.get("EventID")));
				// Same rule as IsPraised: only a value whose text form is "1" gives true, so the
				// boolean true, the string "true", or a missing key all give false. Because no
				// number is parsed, this method has no field that can throw after data1 is set.
				intRespondData.setData2("1".equalsIgnoreCase(String.valueOf(intJsonMap.get("IsStoreUp"))) ? true : false);
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse event collection to server, json: " + intContent, e);
				intRespondData.setRespondCode(-2147483640);
			}
		}

		return intRespondData;
    }
}
