/*
 * Turns a RespondData already filled by OrderPayWorker into the value returned for one order-pay
 * command. execute first checks that the command carries OrderPayWorker.WORKER_TYPE. It then picks
 * a private handler by command code, casting respondPacket and args to the shapes OrderPayWorker
 * passes for that code. Each handler returns null or false unless the respond code is 0 and every
 * id echoed in the reply matches the id used for the request, compared ignoring case; only then is
 * the payload returned. The class adds no fields of its own besides VERSION.
 */
package com.smart.bra.business.merchant.worker;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseProcessor;
import com.selvolor.common.data.worker.BaseWorker;
import com.smart.bra.business.entity.Trade;

import java.util.List;

public class OrderPayProcessor extends BaseProcessor
{
    // 处理器版本
    public static final String VERSION = "2.0";
    
    /**
     * 订单支付处理器构造函数
     * 
     * @param worker 基础工作器的引用
     * @see BaseWorker
     */
    public OrderPayProcessor(BaseWorker worker)
    {
        super(worker);
    }
    
    /**
     * Returns the same VERSION string that OrderPayWorker passes to getProcessor when it asks for
     * this processor.
     */
    @Override
    public String getVersion()
    {
        return VERSION;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> T execute(Command command, boolean asyncWork, RespondData respondPacket, Object... args)
    {
        // WORKER_TYPE is a byte and is widened to short for this comparison; a command of any
        // other worker type is rejected before any cast of respondPacket or args is tried.
        short messageType = command.getMessageType();
        if (messageType != OrderPayWorker.WORKER_TYPE)
        {
            throw new IllegalArgumentException("Unknow command in OrderPayWorker: " + command);
        }
        
        // Each case below either assigns result or throws, so null reaches the caller only when
        // the chosen handler itself returns null.
        T result = null;
        
        // The casts in each case must match what OrderPayWorker passes for that command: a
        // respondPacket of another nested RespondData type throws ClassCastException, and too few
        // args throw ArrayIndexOutOfBoundsException. Generic type arguments are erased, so only
        // the outer RespondData type is checked at run time.
        switch (command.getMessageCommand())
        {
            case OrderPayWorker.COMMAND_GET_MERCHANT_AVAILABLE_CASH_FROM_SERVER:
                // args[0] is the user id here; the result is a Double or null.
                result =
                    (T)processGetMerchantAvailableCash(command, asyncWork, (RespondData.Two<String, Double>)respondPacket,
                        (String)args[0]);
                break;
            
            case OrderPayWorker.COMMAND_CHECK_ORDER_SEQUENCE_FROM_SERVER:
                // args[0] is the sequence list string; respondPacket is taken as a plain
                // RespondData, so only its respond code matters.
                result = (T)processCheckOrderSequence(command, asyncWork, respondPacket, (String)args[0]);
                break;
            
            case OrderPayWorker.COMMAND_EVENT_REFUND_TO_SERVER:
                // args carries the user id first and the event id second, matching the call in
                // OrderPayWorker.eventRefundToServer.
                result =
                    (T)processEventRefund(command, asyncWork, (RespondData.Two<String, String>)respondPacket,
                        (String)args[0], (String)args[1]);
                break;
            
            case OrderPayWorker.COMMAND_WITH_DRAWALS_TO_SERVER:
                result = (T)processWithDrawals(command, asyncWork, (RespondData.One<String>)respondPacket, (String)args[0]);
                break;
            
            case OrderPayWorker.COMMAND_GET_DETAIL_ORDER_INFO_FROM_SERVER:
                // args[0] is the user id and args[1] is the order sequence.
                result =
                    (T)processGetDetailOrderInfo(command, asyncWork, (RespondData.Two<String, Trade>)respondPacket,
                        (String)args[0], (String)args[1]);
                break;
            
            case OrderPayWorker.COMMAND_GET_HAS_JOINED_ORDERS_FROM_SERVER:
                // The three order-list commands share one packet shape, Three<String, String,
                // List<Trade>>, and one argument order: user id, then event id.
                result =
                    (T)processGetHasJoinedOrders(command, asyncWork, (RespondData.Three<String, String, List<Trade>>)respondPacket,
                        (String)args[0], (String)args[1]);
                break;
            
            case OrderPayWorker.COMMAND_GET_UN_JOINED_ORDERS_FROM_SERVER:
                result =
                    (T)processGetUnJoinedOrders(command, asyncWork, (RespondData.Three<String, String, List<Trade>>)respondPacket,
                        (String)args[0], (String)args[1]);
                break;
            
            case OrderPayWorker.COMMAND_GET_ALL_ORDERS_FROM_SERVER:
                result =
                    (T)processGetAllOrders(command, asyncWork, (RespondData.Three<String, String, List<Trade>>)respondPacket,
                        (String)args[0], (String)args[1]);
                break;
            
            // Reached for a command of the right worker type whose code has no handler here.
            default:
                throw new IllegalArgumentException("Unknow command in OrderPayWorker: " + command);
        }
        return result;
    }
    
    /**
     * 处理业主可用余额
     * 
     * @param command 请求命令
     * @param isAsync 同、异步
     * @param respondPacket 处理过后的解包数据
     * @param userId 当前用户id
     * @return 若成功返回余额; 否则为null
     */
    private Double processGetMerchantAvailableCash(Command command, boolean isAsync,
        RespondData.Two<String, Double> respondPacket, String userId)
    {
        // null marks failure for the caller; a reply carrying a null balance looks the same as a
        // failure.
        Double result = null;
        
        // 返回码不为0
        if (respondPacket.getRespondCode() != 0)
            return result;
        
        // The user id must match both the application's current getUserId_2 value and the id
        // echoed in the reply as data1. equalsIgnoreCase returns false for a null data1, so a
        // reply without that id yields null. userId itself must be non-null; OrderPayWorker checks
        // this before sending.
        BaseApplication application = (BaseApplication)getApplication();
        // 当前登录users
        if (!userId.equalsIgnoreCase(application.getUserId_2()))
            return result;
        // 解包users
        if (!userId.equalsIgnoreCase(respondPacket.getData1()))
            return result;
        
        result = respondPacket.getData2();
        
        return result;
    }
    
    /**
     * 检测从购物车提交过来的订单号
     * 
     * @param command 请求命令
     * @param isAsync 同、异步
     * @param respondPacket 处理过后的解包数据
     * @param seqList 订单号
     * @return 成功为true; 否则为false
     */
    private Boolean processCheckOrderSequence(Command command, boolean isAsync, RespondData respondPacket, String seqList)
    {
        // Only the respond code decides the outcome: 0 gives true; any other value, including the
        // fixed code OrderPayWorker sets when its network check fails, gives false.
        Boolean result = false;
        
        // 返回码不为0
        if (respondPacket.getRespondCode() != 0)
            return result;
        
        result = true;
        
        return result;
    }
    
    /**
     * 处理赛事退票
     * 
     * @param command 请求命令
     * @param isAsync 同、异步
     * @param respondPacket 处理过后的解包数据
     * @param userId 当前用户id
     * @param eventId 赛事id
     * @return 若成功返回true; 否则为false
     */
    private Boolean processEventRefund(Command command, boolean isAsync, RespondData.Two<String, String> respondPacket,
        String userId, String eventId)
    {
        // Success needs code 0, data1 equal to the requested event id and data2 equal to the user
        // id, each compared ignoring case. For example, a reply with code 0, data1 "E1" and data2
        // "u7" for event "e1" and user "U7" returns true.
        Boolean result = false;
        
        // 返回码不为0
        if (respondPacket.getRespondCode() != 0)
            return result;
        // 解包event id
        if (!eventId.equalsIgnoreCase(respondPacket.getData1()))
            return result;
        // 解包users
        if (!userId.equalsIgnoreCase(respondPacket.getData2()))
            return result;
        
        result = true;
        
        return result;
    }
    
    /**
     * 处理提现申请
     * 
     * @param command 请求命令
     * @param isAsync 同、异步
     * @param respondPacket 处理过后的解包数据
     * @param userId 当前用户id
     * @return 若成功返回true; 否则为false
     */
    private Boolean processWithDrawals(Command command, boolean isAsync, RespondData.One<String> respondPacket,
        String userId)
    {
        // Returns true only for code 0 and a reply whose single data field matches the user id,
        // ignoring case.
        Boolean result = false;
        
        // 返回码不为0
        if (respondPacket.getRespondCode() != 0)
            return result;
        // 解包users
        if (!userId.equalsIgnoreCase(respondPacket.getData()))
            return result;
        
        result = true;
        
        return result;
    }
    
    /**
     * 从订单列表载入订单详情界面
     * 
     * @param command 请求命令
     * @param isAsync 同、异步
     * @param respondPacket 处理过后的解包数据
     * @param userId 当前用户id
     * @param orderSequence 订单号
     * @return 若成功返回Trade; 否则为null
     */
    private Trade processGetDetailOrderInfo(Command command, boolean isAsync, RespondData.Two<String, Trade> respondPacket,
        String userId, String orderSequence)
    {
        // Unlike the list handlers, the reply's data1 here is the user id, not an event id.
        Trade result = null;
        
        // 返回码不为0
        if (respondPacket.getRespondCode() != 0)
            return result;
        // 解包users
        if (!userId.equalsIgnoreCase(respondPacket.getData1()))
            return result;
        
        // data2 must be non-null once the code is 0 and the user matches, since getOrderId is
        // called on it next.
        result = respondPacket.getData2();
        // A Trade whose order id differs from the requested order sequence is discarded, so the
        // caller gets null rather than another order's details.
        if (!orderSequence.equalsIgnoreCase(result.getOrderId()))
            result = null;
        
        return result;
    }
    
    /**
     * 处理赛事已参与订单列表
     * 
     * @param command 请求命令
     * @param isAsync 同、异步
     * @param respondPacket 处理过后的解包数据
     * @param userId 当前用户id
     * @param eventId 赛事id
     * @return 若成功返回Trade列表; 否则为null
     */
    private List<Trade> processGetHasJoinedOrders(Command command, boolean isAsync,
        RespondData.Three<String, String, List<Trade>> respondPacket, String userId, String eventId)
    {
        // null signals failure; a list from a successful reply is passed through as it is, so an
        // empty result can be told apart from a failed request.
        List<Trade> result = null;
        
        // 返回码不为0
        if (respondPacket.getRespondCode() != 0)
            return result;
        // 解包event id
        if (!eventId.equalsIgnoreCase(respondPacket.getData1()))
            return result;
        // 解包users
        if (!userId.equalsIgnoreCase(respondPacket.getData2()))
            return result;
        
        // Reached only when the code, the event id and the user id all match.
        result = respondPacket.getData3();
        
        return result;
    }
    
    /**
     * 处理赛事未参与订单列表
     * 
     * @param command 请求命令
     * @param isAsync 同、异步
     * @param respondPacket 处理过后的解包数据
     * @param userId 当前用户id
     * @param eventId 赛事id
     * @return 若成功返回Trade列表; 否则为null
     */
    private List<Trade> processGetUnJoinedOrders(Command command, boolean isAsync,
        RespondData.Three<String, String, List<Trade>> respondPacket, String userId, String eventId)
    {
        // Same checks in the same order as processGetHasJoinedOrders: code 0, then data1 against
        // the event id, then data2 against the user id.
        List<Trade> result = null;
        
        // 返回码不为0
        if (respondPacket.getRespondCode() != 0)
            return result;
        // 解包event id
        if (!eventId.equalsIgnoreCase(respondPacket.getData1()))
            return result;
        // 解包users
        if (!userId.equalsIgnoreCase(respondPacket.getData2()))
            return result;
        
        result = respondPacket.getData3();
        
        return result;
    }
    
    /**
     * 处理赛事全部订单列表
     * 
     * @param command 请求命令
     * @param isAsync 同、异步
     * @param respondPacket 处理过后的解包数据
     * @param userId 当前用户id
     * @param eventId 赛事id
     * @return 若成功返回Trade列表; 否则为null
     */
    private List<Trade> processGetAllOrders(Command command, boolean isAsync,
        RespondData.Three<String, String, List<Trade>> respondPacket, String userId, String eventId)
    {
        // Same checks as the other two list handlers; a mismatch on any of them returns null
        // before data3 is read.
        List<Trade> result = null;
        
        // 返回码不为0
        if (respondPacket.getRespondCode() != 0)
            return result;
        // 解包event id
        if (!eventId.equalsIgnoreCase(respondPacket.getData1()))
            return result;
        // 解包users
        if (!userId.equalsIgnoreCase(respondPacket.getData2()))
            return result;
        
        result = respondPacket.getData3();
        
        return result;
    }
}
