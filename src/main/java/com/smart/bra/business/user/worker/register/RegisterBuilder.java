/*
 * Turns account commands of message type 3 into encrypted request packets with JSON bodies,
 * picking the builder by command number (1 check code, 2 register, 3 modify password). Each
 * builder writes its fields with a Jackson generator into a StringWriter, flushes, and takes the
 * text. It then wraps that text with PacketFactory, using the default cipher and the application's
 * device type. The wire command in each packet differs from the dispatch number.
 */
package com.smart.bra.business.user.worker.register;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.BaseWorker;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.enums.UserType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;

import java.io.IOException;
import java.io.StringWriter;

public class RegisterBuilder extends BaseBuilder {

	private static final String TAG = "RegisterBuilder";
	
	/**
	 * Returned by getVersion; the parser and processor in this package use the same value.
	 */
	public static final String VERSION = "2.0";

	public RegisterBuilder(BaseWorker worker) {
		super(worker);
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * Arguments arrive untyped in paras, so each case casts them by position; a missing argument
	 * fails with ArrayIndexOutOfBoundsException, and a wrong type fails with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends BasePacket> T buildPacket(Command command, Object... paras) {
		
		// message type 3: register / account commands
		if (command.getMessageType() != 3) {
			throw new IllegalArgumentException("Unknow command in RegisterWorker: " + command);
		}
		
		// Only command numbers 1 to 3 are handled; any other number of message type 3 is rejected
		// the same way as a wrong message type.
		switch (command.getMessageCommand()) {
		case 1:
			// The order is account, type, then the registration flag; a null third argument fails
			// when it is unboxed to boolean.
			return (T)buildGetCheckCodePacket((String)paras[0],(String)paras[1],(Boolean)paras[2]);
		case 2:
			
			// Twelve arguments are expected in the order of buildRegisterAccountPacket's
			// parameters; a null paras[10] fails when it is unboxed to int.
			return (T)buildRegisterAccountPacket((String)paras[0],(String)paras[1],
					(String)paras[2],(String)paras[3],
					(UserType)paras[4],(String)paras[5],
					(String)paras[6],(String)paras[7],
					(String)paras[8],(String)paras[9],
					(Integer)paras[10],(String)paras[11]);
		case 3:
			
			return (T)buildModifyPasswordPacket((String)paras[0],(String)paras[1],(String)paras[2]);
			
		default:
			throw new IllegalArgumentException("Unknow command in RegisterWorker: " + command);
		}
	}

	/**
	 * Returns null when the JSON cannot be written, so the caller must check the result before
	 * sending it.
	 */
	private Packet buildGetCheckCodePacket(String USER_ACCOUNT,String TYPE,boolean IsReg) {
		
		String json = null;
		JsonGenerator generator = null;
		StringWriter writer = null;
		Packet packet = null;
		
		try {
			writer = new StringWriter();
			generator = JsonUtil.createJsonGenerator(writer);
			generator.writeStartObject();
			generator.writeStringField("Account", USER_ACCOUNT);
			generator.writeStringField("Type", TYPE);
			// The boolean is sent as text, so true becomes "1" and false becomes "0".
			generator.writeStringField("IsReg", IsReg?"1":"0");
			generator.writeEndObject();
			// Flushing pushes buffered generator output into the writer; without it,
			// writer.toString() could return a truncated object.
			generator.flush();
			json = writer.toString();
		} catch (IOException e) {
			json = null;
			Logger.e(TAG, "Failed to buildGetCheckCodePacket json.");
		} finally {
			// The cleanup runs on both success and failure, and a failure to close is only
			// printed, so it never replaces the result.
			if (writer != null) {
				try {
					writer.close();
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
			
		// json is null only when the try block failed, and then the packet stays null.
		if (json == null) {
			Logger.e(TAG, "Failed to buildGetCheckCodePacket json, json is null.");
		} else {
			Logger.d(TAG, "Request buildGetCheckCodePacket json："+json);
			
			// the check code request is sent with message type 13
			Command command=new Command((byte) 13,(short) 1);
			
			// The body is passed as text and the last argument is null.
			packet=PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE,
					getApplication().getDeviceType(),
					command,
					json,
					null);
		}
		return packet;
	
	
	
	}

	/**
	 * Builds the registration body; the packet is sent as wire command type 3, number 5, not the
	 * dispatch number 2.
	 */
	private Packet buildRegisterAccountPacket(String UserAccount,String PWD,String Mobile,
			String CheckCode,UserType UserType,String UserName,String Sex,
			String Email,String NickName,String Head,int Area,String Memo) {
		
		String json = null;
		JsonGenerator generator = null;
		StringWriter writer = null;
		Packet packet = null;
		
		try {
			writer = new StringWriter();
			generator = JsonUtil.createJsonGenerator(writer);
			generator.writeStartObject();
			generator.writeStringField("Mobile", Mobile);
			generator.writeStringField("PWD", PWD);
			generator.writeStringField("UserAccount", UserAccount);
			// UserType is sent as the decimal string of its value(), and a null UserType throws
			// NullPointerException here.
			generator.writeStringField("UserType", String.valueOf(UserType.value()));
			
			// The optional fields UserName, Email, NickName, Head and Memo become empty strings
			// when null; Mobile, PWD, UserAccount, Sex and CheckCode are passed as given.
			String _userName=(UserName==null?"":UserName);
			generator.writeStringField("UserName", _userName);
			
			generator.writeStringField("Sex", Sex);
			
			String _email=(Email==null?"":Email);
			generator.writeStringField("Email", _email);
			
			String _nickName=(NickName==null?"":NickName);
			generator.writeStringField("NickName", _nickName);
			
			String _head=(Head==null?"":Head);
			generator.writeStringField("Head", _head);
			
			// Area is written as a string, so 21 becomes "21".
			generator.writeStringField("Area", String.valueOf(Area));
			
			String _memo=(Memo==null?"":Memo);
			generator.writeStringField("Memo", _memo);
			
			generator.writeStringField("CheckCode", CheckCode);
			generator.writeEndObject();
			generator.flush();
			json = writer.toString();
		} catch (IOException e) {
			json = null;
			Logger.e(TAG, "Failed to buildRegisterAccountPacket json.");
		} finally {
			if (writer != null) {
				try {
					writer.close();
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

		if (json == null) {
			Logger.e(TAG, "Failed to buildRegisterAccountPacket json, json is null.");
		} else {
			Logger.d(TAG, "Request buildRegisterAccountPacket json created.");
			
			Command command=new Command((byte) 3,(short) 5);
			
			packet=PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE,
					getApplication().getDeviceType(),
					command,
					json,
					null);
		}

		return packet;
		
	}
	
	/**
	 * Unlike the other builders, this one returns null straight from the catch block instead of
	 * testing json afterward.
	 */
	private Packet buildModifyPasswordPacket(String USER_ACCOUNT,String CheckCode,
			String NewPWD) {
		
		String json = null;
		JsonGenerator generator = null;
		StringWriter writer = null;
		Packet packet = null;
		
		try {
			writer = new StringWriter();
			generator = JsonUtil.createJsonGenerator(writer);
			generator.writeStartObject();
			// The account argument is written under the key "Mobile".
			generator.writeStringField("Mobile", USER_ACCOUNT);
			generator.writeStringField("CheckCode", CheckCode);
			generator.writeStringField("NewPWD", NewPWD);
			// The device type is taken from the application rather than from the arguments,
			// written as the decimal string of its value().
			generator.writeStringField("DevType", String.valueOf(getApplication().getDeviceType().value()));
			generator.writeEndObject();
			generator.flush();
			json = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildModifyPasswordPacket, selfUserId: ", e);
			return packet;
		} finally {
			if (writer != null) {
				try {
					writer.close();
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
		
		Logger.d(TAG, "Request buildModifyPasswordPacket created.");

		// This packet goes out as wire command type 3, number 18.
		Command command = new Command((byte) 3,
				  (short) 18);
		
		packet = PacketFactory.createPacket(
				CipherFactory.DEFAULT_CIPHER_TYPE, 
				getApplication().getDeviceType(),
				command, 
				json, 
				null);
				
		return packet;
	}

	
}
