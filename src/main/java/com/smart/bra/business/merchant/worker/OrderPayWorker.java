/*
 * Runs the client side of eight order and payment requests: merchant available cash, an order
 * sequence check, an event refund, a withdrawal, an order's details, and three order lists for an
 * event. work checks the message type and sends each command code to a private method. That method
 * reads the user id (getUserId_2) and user type from the application and checks its inputs. If the
 * network is reachable, it builds a packet with OrderPayBuilder, sends it through a new
 * OrderPayConnector and parses the reply with OrderPayParser. Every path that does not throw ends
 * in OrderPayProcessor.execute, whose typed result work returns.
 */
package com.smart.bra.business.merchant.worker;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.enums.NetworkState;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.connector.OrderPayConnector;
import com.smart.bra.business.entity.Trade;

import java.util.List;

/**
 * <p>
 * 订单支付工作器
 * </p>
 *
 */
public class OrderPayWorker extends BaseWorker
{
    /* Private: 日志标签 */
    private static final String TAG = "OrderPayWorker";
    
    /* Public: 业务类型 */
    public static final byte WORKER_TYPE = 7;
    
    /* Public: 业务命令 */
    public static final short COMMAND_GET_MERCHANT_AVAILABLE_CASH_FROM_SERVER = 1;
    /**
     * Command codes are compared with Command.getMessageCommand for this worker type; work here
     * and OrderPayProcessor.execute switch on the same constants, so a new code needs a case in
     * both.
     */
    public static final short COMMAND_CHECK_ORDER_SEQUENCE_FROM_SERVER = 2;
    
    public static final short COMMAND_EVENT_REFUND_TO_SERVER = 3;
    public static final short COMMAND_WITH_DRAWALS_TO_SERVER = 4;
    public static final short COMMAND_GET_DETAIL_ORDER_INFO_FROM_SERVER = 5;
    public static final short COMMAND_GET_HAS_JOINED_ORDERS_FROM_SERVER = 6;
    public static final short COMMAND_GET_UN_JOINED_ORDERS_FROM_SERVER = 7;
    public static final short COMMAND_GET_ALL_ORDERS_FROM_SERVER = 8;
    
    /**
     * 订单支付工作者
     * 
     * @param context 上下文
     */
    public OrderPayWorker(Context context)
    {
        super(context);
    }
    
    @Override
    public byte getType()
    {
        // WORKER_TYPE is the message type that both work and OrderPayProcessor.execute require of
        // every command.
        return WORKER_TYPE;
    }
    
    @Override
    public BaseBuilder getBuilder(String version)
    {
        // The version argument is not consulted; each call creates a new OrderPayBuilder bound to
        // this worker.
        return new OrderPayBuilder(this);
    }
    
    @Override
    public BaseParser getParser(String version)
    {
        // Like getBuilder, ignores the version and returns a new OrderPayParser on each call.
        return new OrderPayParser(this);
    }
    
    @Override
    public BaseProcessor getProcessor(String version)
    {
        // Returns a new OrderPayProcessor on each call whatever the version; the request methods
        // pass OrderPayProcessor.VERSION.
        return new OrderPayProcessor(this);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected <T> T work(Command command, boolean asyncWork, Object... args)
    {
        // Rejects commands of another worker type before any element of args is read.
        short messageType = command.getMessageType();
        if (messageType != WORKER_TYPE)
        {
            throw new IllegalArgumentException("Unknow command in OrderPayWorker: " + command);
        }
        
        // Every case assigns result or the default throws, so null comes back only from a request
        // method.
        T result = null;
        
        // Argument order per command: cash takes none; the sequence check takes the sequence list;
        // the refund takes event id, order sequence, sequence list, bank card number, bank area
        // and bank owner name; the withdrawal takes money and the three bank fields; the detail
        // takes the order sequence; the three order lists take the event id. Too few args throw
        // ArrayIndexOutOfBoundsException and a wrong element type throws ClassCastException.
        switch (command.getMessageCommand())
        {
            case COMMAND_GET_MERCHANT_AVAILABLE_CASH_FROM_SERVER:
                result = (T)getMerchantAvailableCashFromServer(command, asyncWork);
                break;
            
            case COMMAND_CHECK_ORDER_SEQUENCE_FROM_SERVER:
                result = (T)checkOrderSequenceFromServer(command, asyncWork, (String)args[0]);
                break;
            
            case COMMAND_EVENT_REFUND_TO_SERVER:
                // args[2] is cast to List<String>, but only the List type is checked at run time,
                // not the element type.
                result =
                    (T)eventRefundToServer(command, asyncWork, (String)args[0], (String)args[1], (List<String>)args[2], (String)args[3],
                        (String)args[4], (String)args[5]);
                break;
            
            case COMMAND_WITH_DRAWALS_TO_SERVER:
                // args[0] to args[3] are money, bank card number, bank area and bank owner name,
                // in the order withDrawalsToServer declares them.
                result = (T)withDrawalsToServer(command, asyncWork, (String)args[0], (String)args[1], (String)args[2], (String)args[3]);
                break;
            
            case COMMAND_GET_DETAIL_ORDER_INFO_FROM_SERVER:
                result = (T)getDetailOrderInfoFromServer(command, asyncWork, (String)args[0]);
                break;
            
            case COMMAND_GET_HAS_JOINED_ORDERS_FROM_SERVER:
                result = (T)getHasJoinedOrdersFromServer(command, asyncWork, (String)args[0]);
                break;
            
            case COMMAND_GET_UN_JOINED_ORDERS_FROM_SERVER:
                result = (T)getUnJoinedOrdersFromServer(command, asyncWork, (String)args[0]);
                break;
            
            case COMMAND_GET_ALL_ORDERS_FROM_SERVER:
                result = (T)getAllOrdersFromServer(command, asyncWork, (String)args[0]);
                break;
            
            // A command of the right worker type whose code has no request method lands here.
            default:
                throw new IllegalArgumentException("Unknow command in OrderPayWorker: " + command);
        }
        return result;
    }
    
    /**
     * 获取业主可用余额
     * 
     * @param asyncWork 异、同步
     */
    private <T> T getMerchantAvailableCashFromServer(Command command, boolean asyncWork)
    {
        // User id and type are read from the application rather than taken from args.
        BaseApplication application = (BaseApplication)getApplication();
        String userId = application.getUserId_2();
        UserType userType = application.getUserType();
        
        // An empty user id or a null user type throws here, before any packet is built or sent.
        if (Util.isNullOrEmpty(userId))
            throw new IllegalArgumentException("userId is null or empty.");
        if (userType == null)
            throw new IllegalArgumentException("userType is null.");
        
        // Built empty with the shape OrderPayProcessor casts to for this command; if the network
        // check fails, only its respond code is set and it goes to the processor that way.
        RespondData.Two<String, Double> respondData = new RespondData().new Two<String, Double>();
        
        RespondData.One<Packet> respondPacketData = null;
        // 公共网络检测
        if (!isPastCommonCheck())
        {
            // Any non-zero code makes the processor return null, so this fixed value is enough to
            // mark the failed network check without sending anything.
            respondData.setRespondCode(-2147483639);
        }
        else
        {
            // The builder gets the command followed by user id and user type; a new connector is
            // created from the application for each request.
            respondPacketData =
                sendPacket(
                    new OrderPayConnector(getApplication()),
                    (Packet)getBuilder("2.0").buildPacket(command,
                        userId,
                        userType));
            
            // The transport result of sendPacket is copied in first; only a 0 here leads to
            // reading the packet, so a send failure reaches the processor with its own code.
            int respondCode = respondPacketData.getRespondCode();
            respondData.setRespondCode(respondCode);
            
            // 异常返回
            if (respondCode == 0)
            {
                // The reply head carries a second status, its error code, which replaces the
                // transport code in respondData.
                Packet packet = respondPacketData.getData();
                
                // 网络返回码(errorCode)
                respondCode = packet.getHead().getErrorCode();
                respondData.setRespondCode(respondCode);
                
                if (respondCode != 0)
                {
                    Logger.e(TAG, "Failed to get merchant available cash from server, error code: " + respondCode);
                }
                else
                {
                    // 解包
                    BaseParser parser = getParser("2.0");
                    // On success the parser's result replaces respondData, so the respond code and
                    // data the processor checks are those the parser produced, not the ones set
                    // above.
                    respondData =
                        (RespondData.Two<String, Double>)parser.parsePacket(command,
                            packet);
                }
            }
        }
        
        // Every path that does not throw ends here, with respondData in whatever state it reached;
        // the processor returns the balance or null.
        return getProcessor(OrderPayProcessor.VERSION).execute(command,
            asyncWork,
            respondData,
            userId);
    }
    
    /**
     * 检测从购物车提交过来的订单号
     * 
     * @param asyncWork 异、同步
     * @param seqList 订单号
     */
    private <T> T checkOrderSequenceFromServer(Command command, boolean asyncWork, String seqList)
    {
        BaseApplication application = (BaseApplication)getApplication();
        String userId = application.getUserId_2();
        UserType userType = application.getUserType();
        
        if (Util.isNullOrEmpty(userId))
            throw new IllegalArgumentException("userId is null or empty.");
        if (userType == null)
            throw new IllegalArgumentException("userType is null.");
            
        // A plain RespondData is enough because the processor looks only at its respond code.
        RespondData respondData = new RespondData();
        
        RespondData.One<Packet> respondPacketData = null;
        // 公共网络检测
        if (!isPastCommonCheck())
        {
            respondData.setRespondCode(-2147483639);
        }
        else
        {
            // The sequence list string is appended to the packet after user id and user type.
            respondPacketData =
                sendPacket(
                    new OrderPayConnector(getApplication()),
                    (Packet)getBuilder("2.0").buildPacket(command,
                        userId,
                        userType,
                        seqList));
            
            // For example, a transport code of 0 followed by a head error code of 5 leaves 5 in
            // respondData, is logged, and makes the processor return false.
            int respondCode = respondPacketData.getRespondCode();
            respondData.setRespondCode(respondCode);
            
            // 异常返回
            if (respondCode == 0)
            {
                Packet packet = respondPacketData.getData();
                
                // 网络返回码(errorCode)
                respondCode = packet.getHead().getErrorCode();
                respondData.setRespondCode(respondCode);
                
                if (respondCode != 0)
                {
                    Logger.e(TAG, "Failed to check order sequence from server, error code: " + respondCode);
                }
                else
                {
                    BaseParser parser = getParser("2.0");
                    respondData =
                        (RespondData)parser.parsePacket(command,
                            packet);
                }
            }
        }
        
        // seqList is the processor's only extra argument; the result is true for a zero code and
        // false otherwise.
        return getProcessor(OrderPayProcessor.VERSION).execute(command,
            asyncWork,
            respondData,
            seqList);
    }
    
    /**
     * 赛事退票上传服务器
     * 
     * @param asyncWork 异、同步
     * @param eventId 赛事id
     * @param orderSequence 订单号
     * @param seqList 订单号列表
     * @param bankCardNumber 银行卡号
     * @param bankArea 开户行地区
     * @param bankOwnerName 开户人姓名
     */
    private <T> T eventRefundToServer(Command command, boolean asyncWork, String eventId, String orderSequence,
        List<String> seqList, String bankCardNumber, String bankArea, String bankOwnerName)
    {
        BaseApplication application = (BaseApplication)getApplication();
        String userId = application.getUserId_2();
        
        if (Util.isNullOrEmpty(userId))
            throw new IllegalArgumentException("userId is null or empty.");
        
        UserType userType = application.getUserType();
        if (userType == null)
            throw new IllegalArgumentException("userType is null.");
        
        // The refund needs at least one order sequence in seqList; a null or empty list throws
        // before the network check.
        if (seqList == null || seqList.isEmpty())
            throw new IllegalArgumentException("seqList is null or empty.");
        
        // The processor expects data1 of this reply to echo the event id and data2 the user id.
        RespondData.Two<String, String> respondData = new RespondData().new Two<String, String>();
        
        RespondData.One<Packet> respondPacketData = null;
        // 公共网络检测
        if (!isPastCommonCheck())
        {
            respondData.setRespondCode(-2147483639);
        }
        else
        {
            // Builder argument order is user id, user type, event id, order sequence, sequence
            // list, then the three bank fields; the bank fields are not checked in this method.
            respondPacketData =
                sendPacket(
                    new OrderPayConnector(getApplication()),
                    (Packet)getBuilder("2.0").buildPacket(command,
                        userId,
                        userType,
                        eventId,
                        orderSequence,
                        seqList,
                        bankCardNumber,
                        bankArea,
                        bankOwnerName));
            
            int respondCode = respondPacketData.getRespondCode();
            respondData.setRespondCode(respondCode);
            
            // 异常返回
            if (respondCode == 0)
            {
                Packet packet = respondPacketData.getData();
                
                // 网络返回码(errorCode)
                respondCode = packet.getHead().getErrorCode();
                // The transport code was 0 to get here, so after this line respondData holds the
                // head's code.
                respondData.setRespondCode(respondCode);
                
                if (respondCode != 0)
                {
                    Logger.e(TAG, "Failed to event refund to server, error code: " + respondCode);
                }
                else
                {
                    BaseParser parser = getParser("2.0");
                    respondData =
                        (RespondData.Two<String, String>)parser.parsePacket(command,
                            packet);
                }
            }
        }
        
        // Only user id and event id go to the processor, which returns true when both match the
        // reply and the code is 0.
        return getProcessor(OrderPayProcessor.VERSION).execute(command,
            asyncWork,
            respondData,
            userId,
            eventId);
    }
    
    /**
     * 业主提现上传服务器
     * 
     * @param asyncWork 异、同步
     * @param money 提现金额
     * @param bankCardNumber 银行卡号
     * @param bankArea 开户行地区
     * @param bankOwnerName 开户人姓名
     */
    private <T> T withDrawalsToServer(Command command, boolean asyncWork, String money, String bankCardNumber, String bankArea,
        String bankOwnerName)
    {
        BaseApplication application = (BaseApplication)getApplication();
        String userId = application.getUserId_2();
        
        if (Util.isNullOrEmpty(userId))
            throw new IllegalArgumentException("userId is null or empty.");
        
        UserType userType = application.getUserType();
        if (userType == null)
            throw new IllegalArgumentException("userType is null.");
            
        // One<String> holds the single user id the processor compares against.
        RespondData.One<String> respondData = new RespondData().new One<String>();
        
        RespondData.One<Packet> respondPacketData = null;
        // 公共网络检测
        if (!isPastCommonCheck())
        {
            respondData.setRespondCode(-2147483639);
        }
        else
        {
            // money is sent as the String the caller gave; this method does not parse it or check
            // its range.
            respondPacketData =
                sendPacket(
                    new OrderPayConnector(getApplication()),
                    (Packet)getBuilder("2.0").buildPacket(command,
                        userId,
                        userType,
                        money,
                        bankCardNumber,
                        bankArea,
                        bankOwnerName));
            
            int respondCode = respondPacketData.getRespondCode();
            respondData.setRespondCode(respondCode);
            
            // 异常返回
            if (respondCode == 0)
            {
                Packet packet = respondPacketData.getData();
                
                // 网络返回码(errorCode)
                respondCode = packet.getHead().getErrorCode();
                respondData.setRespondCode(respondCode);
                
                if (respondCode != 0)
                {
                    Logger.e(TAG, "Failed to with drawals to server, error code: " + respondCode);
                }
                else
                {
                    BaseParser parser = getParser("2.0");
                    respondData =
                        (RespondData.One<String>)parser.parsePacket(command,
                            packet);
                }
            }
        }
        
        // Only the user id is passed, so a true result confirms a zero code and the reply's user,
        // not the amount.
        return getProcessor(OrderPayProcessor.VERSION).execute(command,
            asyncWork,
            respondData,
            userId);
    }
    
    /**
     * 从服务端拉取详细订单信息
     * 
     * @param asyncWork 异、同步
     * @param orderSequence 订单号
     */
    private <T> T getDetailOrderInfoFromServer(Command command, boolean asyncWork, String orderSequence)
    {
        // The order sequence is checked before the application is read, so an empty sequence
        // throws even when no user id is set.
        if (Util.isNullOrEmpty(orderSequence))
            throw new IllegalArgumentException("orderSequence is null or empty.");
        
        BaseApplication application = (BaseApplication)getApplication();
        String userId = application.getUserId_2();
        
        if (Util.isNullOrEmpty(userId))
            throw new IllegalArgumentException("userId is null or empty.");
        
        UserType userType = application.getUserType();
        if (userType == null)
            throw new IllegalArgumentException("userType is null.");
            
        // data1 of this reply is compared with the user id; data2 is the Trade whose order id must
        // equal orderSequence.
        RespondData.Two<String, Trade> respondData = new RespondData().new Two<String, Trade>();
        
        RespondData.One<Packet> respondPacketData = null;
        // 公共网络检测
        if (!isPastCommonCheck())
        {
            respondData.setRespondCode(-2147483639);
        }
        else
        {
            respondPacketData =
                sendPacket(
                    new OrderPayConnector(getApplication()),
                    (Packet)getBuilder("2.0").buildPacket(command,
                        userId,
                        userType,
                        orderSequence));
            
            int respondCode = respondPacketData.getRespondCode();
            respondData.setRespondCode(respondCode);
            
            // 异常返回
            if (respondCode == 0)
            {
                Packet packet = respondPacketData.getData();
                
                // 网络返回码(errorCode)
                respondCode = packet.getHead().getErrorCode();
                respondData.setRespondCode(respondCode);
                
                if (respondCode != 0)
                {
                    Logger.e(TAG, "Failed to get detail order info from server, error code: " + respondCode);
                }
                else
                {
                    BaseParser parser = getParser("2.0");
                    respondData =
                        (RespondData.Two<String, Trade>)parser.parsePacket(command,
                            packet);
                }
            }
        }
        
        // Both user id and order sequence go to the processor, which drops a Trade carrying any
        // other order id.
        return getProcessor(OrderPayProcessor.VERSION).execute(command,
            asyncWork,
            respondData,
            userId,
            orderSequence);
    }
    
    /**
     * 从服务端拉取赛事已参与订单信息
     * 
     * @param asyncWork 异、同步
     * @param eventId 赛事id
     */
    private <T> T getHasJoinedOrdersFromServer(Command command, boolean asyncWork, String eventId)
    {
        // The three order-list methods differ only in command code and log text: each checks
        // eventId, then user id and type, and sends user id, user type and event id.
        if (Util.isNullOrEmpty(eventId))
            throw new IllegalArgumentException("eventId is null or empty.");
        
        BaseApplication application = (BaseApplication)getApplication();
        String userId = application.getUserId_2();
        
        if (Util.isNullOrEmpty(userId))
            throw new IllegalArgumentException("userId is null or empty.");
        
        UserType userType = application.getUserType();
        if (userType == null)
            throw new IllegalArgumentException("userType is null.");
            
        // The processor reads data1 as the event id, data2 as the user id and data3 as the list.
        RespondData.Three<String, String, List<Trade>> respondData = new RespondData().new Three<String, String, List<Trade>>();
        
        RespondData.One<Packet> respondPacketData = null;
        // 公共网络检测
        if (!isPastCommonCheck())
        {
            respondData.setRespondCode(-2147483639);
        }
        else
        {
            respondPacketData =
                sendPacket(
                    new OrderPayConnector(getApplication()),
                    (Packet)getBuilder("2.0").buildPacket(command,
                        userId,
                        userType,
                        eventId));
            
            int respondCode = respondPacketData.getRespondCode();
            respondData.setRespondCode(respondCode);
            
            // 异常返回
            if (respondCode == 0)
            {
                Packet packet = respondPacketData.getData();
                
                // 网络返回码(errorCode)
                respondCode = packet.getHead().getErrorCode();
                respondData.setRespondCode(respondCode);
                
                if (respondCode != 0)
                {
                    Logger.e(TAG, "Failed to get has joined orders from server, error code: " + respondCode);
                }
                else
                {
                    BaseParser parser = getParser("2.0");
                    respondData =
                        (RespondData.Three<String, String, List<Trade>>)parser.parsePacket(command,
                            packet);
                }
            }
        }
        
        // Returns the list, or null when any code is non-zero or either id in the reply differs.
        return getProcessor(OrderPayProcessor.VERSION).execute(command,
            asyncWork,
            respondData,
            userId,
            eventId);
    }
    
    /**
     * 从服务端拉取赛事未参与订单信息
     * 
     * @param asyncWork 异、同步
     * @param eventId 赛事id
     */
    private <T> T getUnJoinedOrdersFromServer(Command command, boolean asyncWork, String eventId)
    {
        // Same steps as getHasJoinedOrdersFromServer; only the command code in the request
        // differs.
        if (Util.isNullOrEmpty(eventId))
            throw new IllegalArgumentException("eventId is null or empty.");
        
        BaseApplication application = (BaseApplication)getApplication();
        String userId = application.getUserId_2();
        
        if (Util.isNullOrEmpty(userId))
            throw new IllegalArgumentException("userId is null or empty.");
        
        UserType userType = application.getUserType();
        if (userType == null)
            throw new IllegalArgumentException("userType is null.");
            
        RespondData.Three<String, String, List<Trade>> respondData = new RespondData().new Three<String, String, List<Trade>>();
        
        RespondData.One<Packet> respondPacketData = null;
        // 公共网络检测
        if (!isPastCommonCheck())
        {
            respondData.setRespondCode(-2147483639);
        }
        else
        {
            respondPacketData =
                sendPacket(
                    new OrderPayConnector(getApplication()),
                    (Packet)getBuilder("2.0").buildPacket(command,
                        userId,
                        userType,
                        eventId));
            
            int respondCode = respondPacketData.getRespondCode();
            respondData.setRespondCode(respondCode);
            
            // 异常返回
            if (respondCode == 0)
            {
                Packet packet = respondPacketData.getData();
                
                // 网络返回码(errorCode)
                respondCode = packet.getHead().getErrorCode();
                respondData.setRespondCode(respondCode);
                
                if (respondCode != 0)
                {
                    Logger.e(TAG, "Failed to get un joined orders from server, error code: " + respondCode);
                }
                else
                {
                    BaseParser parser = getParser("2.0");
                    respondData =
                        (RespondData.Three<String, String, List<Trade>>)parser.parsePacket(command,
                            packet);
                }
            }
        }
        
        return getProcessor(OrderPayProcessor.VERSION).execute(command,
            asyncWork,
            respondData,
            userId,
            eventId);
    }
    
    /**
     * 从服务端拉取赛事订单信息
     * 
     * @param asyncWork 异、同步
     * @param eventId 赛事id
     */
    private <T> T getAllOrdersFromServer(Command command, boolean asyncWork, String eventId)
    {
        // Shares the steps of the other two order-list methods; the command code carried in the
        // request is the only difference.
        if (Util.isNullOrEmpty(eventId))
            throw new IllegalArgumentException("eventId is null or empty.");
        
        BaseApplication application = (BaseApplication)getApplication();
        String userId = application.getUserId_2();
        
        if (Util.isNullOrEmpty(userId))
            throw new IllegalArgumentException("userId is null or empty.");
        
        UserType userType = application.getUserType();
        if (userType == null)
            throw new IllegalArgumentException("userType is null.");
            
        RespondData.Three<String, String, List<Trade>> respondData = new RespondData().new Three<String, String, List<Trade>>();
        
        RespondData.One<Packet> respondPacketData = null;
        // 公共网络检测
        if (!isPastCommonCheck())
        {
            respondData.setRespondCode(-2147483639);
        }
        else
        {
            respondPacketData =
                sendPacket(
                    new OrderPayConnector(getApplication()),
                    (Packet)getBuilder("2.0").buildPacket(command,
                        userId,
                        userType,
                        eventId));
            
            int respondCode = respondPacketData.getRespondCode();
            respondData.setRespondCode(respondCode);
            
            // 异常返回
            if (respondCode == 0)
            {
                Packet packet = respondPacketData.getData();
                
                // 网络返回码(errorCode)
                respondCode = packet.getHead().getErrorCode();
                respondData.setRespondCode(respondCode);
                
                if (respondCode != 0)
                {
                    Logger.e(TAG, "Failed to get un joined orders from server, error code: " + respondCode);
                }
                else
                {
                    BaseParser parser = getParser("2.0");
                    respondData =
                        (RespondData.Three<String, String, List<Trade>>)parser.parsePacket(command,
                            packet);
                }
            }
        }
        
        // Yields a List<Trade> or null, by the same checks as the other two list commands.
        return getProcessor(OrderPayProcessor.VERSION).execute(command,
            asyncWork,
            respondData,
            userId,
            eventId);
    }
    
    //########  公共检测函数  ########  <<Start>>
    // 连网检测
    private boolean isPastCommonCheck()
    {
        // Only NETWORK_NO and NETWORK_UNKNOWN fail the check; any other value returned by
        // getNetworkState, including null, lets the request be sent.
        NetworkState networkState = Util.getNetworkState(getApplication());
        if (networkState == NetworkState.NETWORK_NO || networkState == NetworkState.NETWORK_UNKNOWN)
            return false;
        else
            return true;
    }
    
    //########  公共检测函数  ########  <<End>>
}
