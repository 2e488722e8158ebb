/*
 * Turns merchant order and payment commands into request packets. buildPacket accepts only message
 * type 7. It picks a private builder by command number 1 to 8 and casts the positional args that
 * builder needs. Each builder writes one flat JSON object of string fields, starting with UserID,
 * DevType and LoginType and ending with Ticket. That JSON goes to PacketFactory with the default
 * cipher type, the application's device type and an outgoing Command of type 9 carrying the same
 * command number. The builders keep no state of their own, so each call reads the device type and
 * ticket fresh through getApplication and TicketConfig.
 */
package com.smart.bra.business.merchant.worker;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.smart.bra.business.user.UserManager;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

/**
 * 
 * ClassName:OrderPayBuilder
 * <br/>订单支付的数据报构造器
 *
 */
public class OrderPayBuilder extends BaseBuilder {
    /**
     * Tag used for every log line from this builder. Each builder logs a debug line before it
     * creates the packet.
     */
    private static final String TAG = "OrderPayBuilder";
    
    /**
     * 版本号
     */
    public static final String VERSION = "2.0";
    
    /**
     * Hands the worker to BaseBuilder; getApplication, which every builder below uses for the
     * device type and ticket, is inherited from that base class.
     */
    public OrderPayBuilder(BaseWorker worker) {
        super(worker);
    }
    
    /* (non-Javadoc)
     * @see com.selvolor.common.data.worker.BaseBuilder#getVersion()
     */
    @Override
    public String getVersion() {
        // Returns the fixed VERSION constant, so the value does not depend on which command is
        // being built.
        return VERSION;
    }
    
    /**
     * @see com.selvolor.common.data.worker.BaseBuilder#buildPacket(Command, Object...)
     */
    @SuppressWarnings({ "unchecked" })
    @Override
    public <T extends BasePacket> T buildPacket(Command cmd, Object ... args) {
        // Stays null only when the chosen builder returns null after a JSON write failure, because
        // every unmatched command throws before the return.
        Packet reqPacket = null;
        
        // Only message type 7 is handled, and the nested switch maps its command number to one
        // builder. args must hold exactly the positional types that builder casts to: a wrong type
        // throws ClassCastException and too few entries throw ArrayIndexOutOfBoundsException. For
        // example, type 7 command 5 with args ("u1", userType, "S100") builds a detail-order body
        // with OrderSequence "S100", sent as Command 9/5.
        switch (cmd.getMessageType()) {
        case 7:
            switch (cmd.getMessageCommand()) {
            case 1:
                // Command 1 needs only two args, the user id and the UserType, and sends no
                // request-specific field.
                reqPacket = buildGetMerchantAvailableCashPacket(
                        (String)args[0], (UserType)args[1]);
                break;
            case 2:
                // Command 2 takes a third arg, the reservation sequence, which is sent unchanged
                // as SeqList.
                reqPacket = buildCheckOrderSequencePacket((String)args[0], 
                        (UserType)args[1], (String)args[2]);
                break;
            case 3:
                // Command 3 is the only case with eight args. Type erasure means the compiler
                // cannot check the cast of args[4] to a List of String. A list holding other
                // element types passes this cast and fails with ClassCastException only when the
                // join loop reads each element as a String.
                reqPacket = buildEventRefundPacket((String)args[0], 
                        (UserType)args[1], (String)args[2], (String)args[3], 
                        (List<String>)args[4], (String)args[5], 
                        (String)args[6], (String)args[7]);
                break;
            case 4:
                // Command 4 takes six args; the amount in args[2] arrives as a String and is
                // written as JSON text, not as a number.
                reqPacket = buildWithDrawalsPacket((String)args[0], 
                        (UserType)args[1], (String)args[2], (String)args[3], 
                        (String)args[4], (String)args[5]);
                break;
            case 5:
                // Command 5 takes the order sequence as its third arg.
                reqPacket = buildGetDetailOrderInfoPacket((String)args[0], 
                        (UserType)args[1], (String)args[2]);
                break;
            case 6:
                // Commands 6, 7 and 8 share the same three-arg shape, with an event id third, and
                // reach builders whose bodies are identical, so only the outgoing command number
                // tells the requests apart.
                reqPacket = buildGetHasJoinedOrdersPacket((String)args[0], 
                        (UserType)args[1], (String)args[2]);
                break;
            case 7:
                reqPacket = buildGetUnJoinedOrdersPacket((String)args[0], 
                        (UserType)args[1], (String)args[2]);
                break;
            case 8:
                reqPacket = buildGetAllOrdersPacket((String)args[0], 
                        (UserType)args[1], (String)args[2]);
                break;
            default:
                // Any command number outside 1 to 8 under message type 7 throws here, before any
                // JSON is built.
                throw new IllegalArgumentException("Unknow command in OrderPayWorker: " + cmd);
            }
            
            break;

        default:
            // Any message type other than 7 is rejected the same way, so callers must route other
            // types to a different builder.
            throw new IllegalArgumentException("Unknow command in OrderPayWorker: " + cmd);
        }
        
        // Unchecked cast: T is inferred from the caller's assignment, so a caller expecting a type
        // other than Packet gets a ClassCastException at its own assignment, not here. A null from
        // a builder passes through unchanged.
        return (T) reqPacket;
    }

    /**
     * 构建获取商家账户可提现现金数的请求包
     * 
     * @param selfUserId
     * @param userType
     * @return
     */
    private Packet buildGetMerchantAvailableCashPacket(String selfUserId, UserType userType) {
        // Assigned only after a successful flush; on IOException the method returns before json is
        // read.
        String json = null;
        
        StringWriter sw = null;
        JsonGenerator generator = null;
        try {
            sw = new StringWriter();
            // The generator writes into sw, so the JSON text exists only in that in-memory buffer.
            generator = JsonUtil.createJsonGenerator(sw);
            
            //创建跟对象
            generator.writeStartObject();
            // Field order matches the other builders: identity fields first, then any request
            // fields, with Ticket last.
            generator.writeStringField("UserID", selfUserId);
            // DevType and LoginType are converted with String.valueOf, so both go out as JSON
            // strings rather than numbers.
            generator.writeStringField("DevType", String.valueOf(getApplication()
                    .getDeviceType().value()));
            generator.writeStringField("LoginType", String.valueOf(UserManager
                    .getLoginType(userType)));
            // The ticket is read from TicketConfig at build time, so a packet built before the
            // ticket changes carries the older value.
            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication())
                    .getTicket());
            generator.writeEndObject();
            
            // Flushing pushes any output the generator has buffered into sw; reading sw before
            // this could give an incomplete object.
            generator.flush();
            json = sw.toString();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildGetMerchantAvailableCashPacket, selfUserId: "
                    + selfUserId, e);
            // The finally block still runs after this return, and buildPacket then returns this
            // null to its caller.
            return null;
        } finally {
            // Closing a StringWriter has no effect, so closing it before the generator loses
            // nothing, and on success json already holds the text.
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // generator is still null if createJsonGenerator threw, so the check avoids a
            // NullPointerException inside finally.
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Logs the whole JSON body at debug level, not just the user id.
        Logger.d(TAG, "Request self info in buildGetMerchantAvailableCashPacket：" + json);
        
        // The outgoing command is type 9 number 1, the counterpart of incoming type 7 command 1.
        return PacketFactory.createPacket(
                CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(),
                new Command((byte)9, (short)1),
                json, null);
    }
    
    /**
     * 构建查询预订单号释放可用性的请求包
     * 
     * @param selfUserId
     * @param userType
     * @param reservationSequence
     * @return
     */
    private Packet buildCheckOrderSequencePacket(String selfUserId, UserType userType,
            String reservationSequence) {
        String json = null;
        
        StringWriter sw = null;
        JsonGenerator generator = null;
        try {
            sw = new StringWriter();
            generator = JsonUtil.createJsonGenerator(sw);
            
            //创建跟对象
            generator.writeStartObject();
            generator.writeStringField("UserID", selfUserId);
            generator.writeStringField("DevType", String.valueOf(getApplication()
                    .getDeviceType().value()));
            generator.writeStringField("LoginType", String.valueOf(UserManager
                    .getLoginType(userType)));
            // reservationSequence is sent under SeqList as one string, with no splitting or
            // joining here. Any separators must already be in it, whereas the refund builder joins
            // a list itself.
            generator.writeStringField("SeqList", reservationSequence);
            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication())
                    .getTicket());
            generator.writeEndObject();
            
            generator.flush();
            // Same capture step as the other builders: json holds the complete object only after
            // the flush above.
            json = sw.toString();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildCheckOrderSequencePacket, selfUserId: "
                    + selfUserId, e);
            return null;
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.d(TAG, "Request self info in buildCheckOrderSequencePacket：" + json);
        
        // Sent as Command 9/2, matching incoming command 2.
        return PacketFactory.createPacket(
                CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(),
                new Command((byte)9, (short)2),
                json, null);
    }
    
    /**
     * 构建厂商发起活动退款的请求
     * 
     * @param selfUserId
     * @param userType
     * @param eventId
     * @param clubSequence
     * @param consumerSequenceList
     * @param bankCardNumber
     * @param bankArea
     * @param bankOwnerName
     * @return
     */
    private Packet buildEventRefundPacket(String selfUserId, UserType userType, String eventId, 
            String clubSequence, List<String> consumerSequenceList, String bankCardNumber, 
            String bankArea, String bankOwnerName) {
        String json = null;
        
        StringWriter sw = null;
        JsonGenerator generator = null;
        try {
            //STEP1, 组装订单详情列表
            StringBuilder sbSeqList = new StringBuilder();
            // Joins the sequences with a semicolon after each one. ["A1","B2"] first gives
            // "A1;B2;", and the next line removes the last semicolon to give "A1;B2". A null list
            // throws NullPointerException here, before any writer exists.
            for (String seq : consumerSequenceList) {
                sbSeqList.append(seq).append(";");
            }
            // An empty list leaves the builder empty, so deleteCharAt(-1) throws
            // StringIndexOutOfBoundsException. It is not an IOException, so it passes through this
            // method and through buildPacket instead of becoming a null return.
            sbSeqList.deleteCharAt(sbSeqList.length()-1);
            
            //STEP2, 组装请求体
            sw = new StringWriter();
            // The writer is created only after the join succeeds, so a join failure leaves sw and
            // generator null for the finally block.
            generator = JsonUtil.createJsonGenerator(sw);
            
            //创建跟对象
            generator.writeStartObject();
            generator.writeStringField("UserID", selfUserId);
            generator.writeStringField("DevType", String.valueOf(getApplication()
                    .getDeviceType().value()));
            generator.writeStringField("LoginType", String.valueOf(UserManager
                    .getLoginType(userType)));
            generator.writeStringField("EventID", eventId);
            // clubSequence is sent under the OrderSequence key, the same key the detail builder
            // uses for its single order number.
            generator.writeStringField("OrderSequence", clubSequence);
            // The joined string, such as "A1;B2", is sent as one JSON string field, not as a JSON
            // array.
            generator.writeStringField("SeqList", sbSeqList.toString());
            // Bank number, area and owner name are written as given, with no checks in this
            // method.
            generator.writeStringField("BankNum", bankCardNumber);
            generator.writeStringField("BankArea", bankArea);
            generator.writeStringField("BankOwnerName", bankOwnerName);
            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication())
                    .getTicket());
            generator.writeEndObject();
            
            generator.flush();
            json = sw.toString();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildEventRefundPacket, selfUserId: "
                    + selfUserId, e);
            return null;
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Logs only selfUserId rather than the JSON body, as the withdrawal builder does; the
        // other six builders log their full body.
        Logger.d(TAG, "Request self info in buildEventRefundPacket, selfUserId: " + selfUserId);
        
        // Sent as Command 9/3, matching incoming command 3.
        return PacketFactory.createPacket(
                CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(),
                new Command((byte)9, (short)3),
                json, null);
    }
    
    /**
     * 构建申请对公账户提现的命令
     * 
     * @param selfUserId
     * @param userType
     * @param money
     * @param bankCardNumber
     * @param bankArea
     * @param bankOwnerName
     * @return
     */
    private Packet buildWithDrawalsPacket(String selfUserId, UserType userType, String money, 
            String bankCardNumber, String bankArea, String bankOwnerName) {
        String json = null;
        
        StringWriter sw = null;
        JsonGenerator generator = null;
        try {
            //装载金额
            sw = new StringWriter();
            generator = JsonUtil.createJsonGenerator(sw);
            
            //创建跟对象
            generator.writeStartObject();
            generator.writeStringField("UserID", selfUserId);
            generator.writeStringField("DevType", String.valueOf(getApplication()
                    .getDeviceType().value()));
            generator.writeStringField("LoginType", String.valueOf(UserManager
                    .getLoginType(userType)));
            // money is written as a JSON string with no parsing, format or range check here, so
            // whatever text the caller passes is what is sent.
            generator.writeStringField("Money", money);
            // The bank fields use the same keys as the refund builder: BankNum, BankArea and
            // BankOwnerName.
            generator.writeStringField("BankNum", bankCardNumber);
            generator.writeStringField("BankArea", bankArea);
            generator.writeStringField("BankOwnerName", bankOwnerName);
            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication())
                    .getTicket());
            generator.writeEndObject();
            
            generator.flush();
            json = sw.toString();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildWithDrawalsPacket, selfUserId: "
                    + selfUserId, e);
            return null;
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Logs only the user id, like the refund builder, so the bank fields and amount stay out
        // of the debug line.
        Logger.d(TAG, "Request self info in buildWithDrawalsPacket, selfUserId: " + selfUserId);
        
        // Sent as Command 9/4, matching incoming command 4.
        return PacketFactory.createPacket(
                CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(),
                new Command((byte)9, (short)4),
                json, null);
    }
    
    /**
     * 构建获取订单详细信息
     * 
     * @param selfUserId
     * @param userType
     * @param orderSequence
     * @return
     */
    private Packet buildGetDetailOrderInfoPacket(String selfUserId, UserType userType,
            String orderSequence) {
        String json = null;
        
        StringWriter sw = null;
        JsonGenerator generator = null;
        try {
            sw = new StringWriter();
            generator = JsonUtil.createJsonGenerator(sw);
            
            //创建跟对象
            generator.writeStartObject();
            generator.writeStringField("UserID", selfUserId);
            generator.writeStringField("DevType", String.valueOf(getApplication()
                    .getDeviceType().value()));
            generator.writeStringField("LoginType", String.valueOf(UserManager
                    .getLoginType(userType)));
            // orderSequence is the only request-specific field; it goes under OrderSequence.
            generator.writeStringField("OrderSequence", orderSequence);
            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication())
                    .getTicket());
            generator.writeEndObject();

            generator.flush();
            json = sw.toString();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildGetDetailOrderInfoPacket, selfUserId: "
                    + selfUserId, e);
            return null;
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Logs the full JSON body, as most builders here do.
        Logger.d(TAG, "Request self info in buildGetDetailOrderInfoPacket：" + json);
        
        // Sent as Command 9/5, matching incoming command 5.
        return PacketFactory.createPacket(
                CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(),
                new Command((byte)9, (short)5),
                json, null);
    }
    
    /**
     * 构建查询已购票订单的命令
     * 
     * @param selfUserId
     * @param userType
     * @param eventId
     * @return
     */
    private Packet buildGetHasJoinedOrdersPacket(String selfUserId, UserType userType,
            String eventId) {
        String json = null;
        
        StringWriter sw = null;
        JsonGenerator generator = null;
        try {
            sw = new StringWriter();
            generator = JsonUtil.createJsonGenerator(sw);
            
            //创建跟对象
            generator.writeStartObject();
            generator.writeStringField("UserID", selfUserId);
            generator.writeStringField("DevType", String.valueOf(getApplication()
                    .getDeviceType().value()));
            generator.writeStringField("LoginType", String.valueOf(UserManager
                    .getLoginType(userType)));
            // eventId is the only request-specific field. The bodies built here, in the
            // unjoined-orders builder and in the all-orders builder are identical for the same
            // inputs.
            generator.writeStringField("EventID", eventId);
            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication())
                    .getTicket());
            generator.writeEndObject();

            generator.flush();
            json = sw.toString();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildGetHasJoinedOrdersPacket, selfUserId: "
                    + selfUserId, e);
            return null;
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.d(TAG, "Request self info in buildGetHasJoinedOrdersPacket：" + json);
        
        // Command 9/6; the next two builders send the same body under 9/7 and 9/8, so this number
        // alone tells them apart.
        return PacketFactory.createPacket(
                CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(),
                new Command((byte)9, (short)6),
                json, null);
    }
    
    /**
     * 构建查询购票中的订单的请求
     * 
     * @param selfUserId
     * @param userType
     * @param eventId
     * @return
     */
    private Packet buildGetUnJoinedOrdersPacket(String selfUserId, UserType userType,
            String eventId) {
        String json = null;
        
        StringWriter sw = null;
        JsonGenerator generator = null;
        try {
            sw = new StringWriter();
            generator = JsonUtil.createJsonGenerator(sw);
            
            //创建跟对象
            generator.writeStartObject();
            generator.writeStringField("UserID", selfUserId);
            generator.writeStringField("DevType", String.valueOf(getApplication()
                    .getDeviceType().value()));
            generator.writeStringField("LoginType", String.valueOf(UserManager
                    .getLoginType(userType)));
            // Same EventID field as the joined-orders builder; only the command number differs.
            generator.writeStringField("EventID", eventId);
            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication())
                    .getTicket());
            generator.writeEndObject();

            generator.flush();
            json = sw.toString();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildGetUnJoinedOrdersPacket, selfUserId: "
                    + selfUserId, e);
            return null;
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.d(TAG, "Request self info in buildGetUnJoinedOrdersPacket：" + json);
        
        // Sent as Command 9/7, matching incoming command 7.
        return PacketFactory.createPacket(
                CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(),
                new Command((byte)9, (short)7),
                json, null);
    }
    
    /**
     * 构建查询全部订单的请求
     * 
     * @param selfUserId
     * @param userType
     * @param eventId
     * @return
     */
    private Packet buildGetAllOrdersPacket(String selfUserId, UserType userType,
            String eventId) {
        String json = null;
        
        StringWriter sw = null;
        JsonGenerator generator = null;
        try {
            sw = new StringWriter();
            generator = JsonUtil.createJsonGenerator(sw);
            
            //创建跟对象
            generator.writeStartObject();
            generator.writeStringField("UserID", selfUserId);
            generator.writeStringField("DevType", String.valueOf(getApplication()
                    .getDeviceType().value()));
            generator.writeStringField("LoginType", String.valueOf(UserManager
                    .getLoginType(userType)));
            // Same EventID field as the two builders above, so the only difference is the command
            // number.
            generator.writeStringField("EventID", eventId);
            generator.writeStringField("Ticket", TicketConfig.getInstance(getApplication())
                    .getTicket());
            generator.writeEndObject();

            generator.flush();
            json = sw.toString();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to create the body in buildGetAllOrdersPacket, selfUserId: "
                    + selfUserId, e);
            return null;
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (generator != null) {
                try {
                    generator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.d(TAG, "Request self info in buildGetAllOrdersPacket：" + json);
        
        // Sent as Command 9/8, the last command buildPacket accepts under message type 7.
        return PacketFactory.createPacket(
                CipherFactory.DEFAULT_CIPHER_TYPE,
                getApplication().getDeviceType(),
                new Command((byte)9, (short)8),
                json, null);
    }
}
