/*
 * Turns user-related commands into request packets. buildPacket accepts only message type 2, picks
 * a private builder by message command and casts the positional args for it. Each builder writes
 * one flat JSON object, with every value a string, into a StringWriter through a Jackson
 * generator. It then logs the result and hands the body to PacketFactory with the default cipher,
 * the application's device type and a fixed Command. Most bodies carry the ticket from
 * TicketConfig, but the password body does not. A JSON write failure is logged and yields null
 * instead of a packet.
 */
package com.smart.bra.business.user.worker.user;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.connector.TicketConfig;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.worker.BaseBuilder;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.City;
import com.smart.bra.business.entity.User;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;

/**
 * Has no instance state besides what BaseBuilder holds, so each call builds an independent packet
 * from its arguments alone.
 */
public class UserBuilder extends BaseBuilder{

	/**
	 * Returned unchanged by getVersion.
	 */
	public static final String VERSION = "2.0";

	/**
	 * Log tag shared by every debug and error message in this class.
	 */
	private static final String TAG = "UserBuilder";

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * Passes the worker to BaseBuilder. getApplication(), which every builder below calls for the
	 * device type and ticket, is inherited rather than defined here.
	 */
	public UserBuilder(BaseWorker worker) {
		super(worker);
	}

	/**
	 * Dispatches on messageCommand only when messageType is 2. Any other type, or a command
	 * outside 1 to 17, throws IllegalArgumentException. Args are positional and cast without
	 * checks, so a wrong type throws ClassCastException and too few args throw
	 * ArrayIndexOutOfBoundsException. For example, messageCommand 9 with ("u1", old, new) reaches
	 * buildModifyPasswordPacket. The result is cast unchecked to whatever T the caller expects and
	 * may be null when a builder's JSON write fails.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends BasePacket> T buildPacket(Command command, Object... args) {
		Packet packet = null;
		if(command.getMessageType() == 2){
			switch (command.getMessageCommand()) {
			case 1:
				// Cases 1 and 2 build identical bodies and both use Command (3, 11); only their
				// log text differs.
				packet = buildGetSelfInfoPacket((String) args[0]);
				break;
			case 2:
				packet = buildGetSelfInfoNotSavePacket((String) args[0]);
				break;
			case 3:
				packet = buildGetSelfPermissonPacket((String) args[0]);
				break;
			case 4:
				packet = buildGetUserInfoPacket((String) args[0],(String) args[1],(String) args[2],(String) args[3]);
				break;
			case 5:
				// args[2] is cast to Boolean and auto-unboxed, so a null flag throws
				// NullPointerException. Cases 5 and 6 both end in buildGetUsersPacket, so the
				// flag, not the case, decides the Type field.
				packet = buildGetSimpleUsersPacket((String) args[0], (Collection<String>) args[1], (Boolean) args[2]);
				break;		
			case 6:
				packet = buildGetDetailedUsersPacket((String) args[0], (Collection<String>) args[1], (Boolean) args[2]);
				break;
			case 7:
				// args[0] must be a User; its id and profile fields are read inside the builder,
				// not here.
				packet = buildModifyUserInfoPacket((User) args[0]);
				break;
			case 8:
				packet = buildModifyCustomAvatarPacket((String) args[0], (String) args[1]);
				break;
			case 9:
				packet = buildModifyPasswordPacket((String) args[0], 
						(String) args[1],(String) args[2]);
				break;
			case 10:
				packet = buildModifyUserAccountPacket((String) args[0], 
						(String) args[1]);				
				break;
			case 11:
				packet = buildModifyBindMobilePacket((String) args[0],
						(String) args[1],(String) args[2]);
				break;
			case 12:
				packet = buildModifyUserGenderPacket((String) args[0],
						(String) args[1]);
				break;
			case 13:
				// args[1] is a City whose id becomes the Area field.
				packet = buildModifyUserAreaPacket((String) args[0],
						(City) args[1]);
				break;
			case 14:
				packet = buildModifyUserNickNamePacket((String) args[0],
						(String) args[1]);
				break;
			case 15:
				// Height and weight arrive as Double and birthday as Long. Null is allowed for
				// these three and is sent as an empty string.
				packet = buildModifyUserHeightPacket((String) args[0],
						(Double) args[1]);
				break;
			case 16:
				packet = buildModifyUserWeightPacket((String) args[0],
						(Double) args[1]);
				break;
			case 17:
				packet = buildModifyUserBirthdayPacket((String) args[0],
						(Long) args[1]);
				break;
			default:
				// Both the unknown-command path and the wrong-type path below throw the same
				// message with the command's toString appended.
				throw new IllegalArgumentException("Unknow command in UserWorker: " + command);
			}
		}else{
			throw new IllegalArgumentException("Unknow command in UserWorker: " + command);
		}

		// packet is null only when the chosen builder caught an IOException; every other path
		// either assigns it or has already thrown.
		return (T) packet;
	}

	/**
	 * Rejects a null or empty id before any work, then sends UserID, DevType and Ticket.
	 */
	private Packet buildGetSelfInfoPacket(String selfUserId) {
		if(Util.isNullOrEmpty(selfUserId)){
			throw new IllegalArgumentException("selfUserId is null or empty");
		}

		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		// The body is read from the writer inside the try, so the closes in finally cannot change
		// it. On IOException the method returns null, and finally still closes both objects. Every
		// builder below follows this same pattern.
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			// DevType is the numeric value of the application's device type written as a string,
			// e.g. a value of 3 becomes "3".
			jsonGenerator.writeStringField("DevType", String.valueOf(this.getApplication().getDeviceType().value()));
			// The ticket is fetched from TicketConfig on every call rather than stored, so each
			// packet carries whatever ticket is current when it is built.
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			// flush pushes any buffered output into the StringWriter; reading the writer before it
			// could yield an incomplete body.
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildGetSelfInfoPacket, selfUserId: " + selfUserId, e);
			return null;
		} finally {
			// Close failures are printed and swallowed, so they never replace the return value or
			// an exception already in flight.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}

		Logger.d(TAG,"Request self info in buildGetSelfInfoPacket："+body);
		
		// PacketFactory receives the default cipher, the device type, a fixed command pair and the
		// body; the last argument is always null in this class.
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 11),
				body, null);
	}
	
	/**
	 * Same check, same three fields and same Command (3, 11) as buildGetSelfInfoPacket; only the
	 * error and debug messages name this method.
	 */
	private Packet buildGetSelfInfoNotSavePacket(String selfUserId) {
		if(Util.isNullOrEmpty(selfUserId)){
			throw new IllegalArgumentException("selfUserId is null or empty");
		}

		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("DevType", String.valueOf(this.getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildGetSelfInfoNotSavePacket, selfUserId: " + selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}

		Logger.d(TAG,"Request self info in buildGetSelfInfoNotSavePacket："+body);
		
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 11),
				body, null);
	}
	
	/**
	 * Same input rule and same three fields as the self-info builders, but sent under Command (11,
	 * 11).
	 */
	private Packet buildGetSelfPermissonPacket(String selfUserId) {
		if(Util.isNullOrEmpty(selfUserId)){
			throw new IllegalArgumentException("selfUserId is null or empty");
		}

		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("DevType", String.valueOf(this.getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildGetSelfPermissonPacket, selfUserId: " + selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}

		Logger.d(TAG,"Request self permisson in buildGetSelfPermissonPacket："+body);
		
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 11, (short) 11),
				body, null);
	}

	/**
	 * Both user ids must be non-empty, while both company ids are only null-checked. An empty
	 * company id therefore passes and is sent as "".
	 */
	private Packet buildGetUserInfoPacket(String currentUserId,
			String currentUserCompanyId,String userId, String companyId) {
		if(Util.isNullOrEmpty(currentUserId)){
			throw new IllegalArgumentException("currentUserId is null or empty");
		}
		if(currentUserCompanyId == null){
			throw new IllegalArgumentException("currentUserCompanyId is null");
		}
		if(Util.isNullOrEmpty(userId)){
			throw new IllegalArgumentException("userId is null or empty");
		}
		if(companyId == null){
			throw new IllegalArgumentException("companyId is null");
		}

		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			// The caller's own id and company go first, then the target's as TargetCCID and
			// TargetCmpID. Swapping the argument order at a call site would request a different
			// user without any error.
			jsonGenerator.writeStringField("UserID", currentUserId);
			jsonGenerator.writeStringField("CmpID", currentUserCompanyId);
			
			jsonGenerator.writeStringField("TargetCCID",userId);
			jsonGenerator.writeStringField("TargetCmpID", companyId);

			jsonGenerator.writeStringField("DevType", String.valueOf(this.getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildGetUserInfoPacket, currentUserId: "
					+ currentUserId + ", currentUserCompanyId: " + currentUserCompanyId 
					+ ", userId: " + userId + ", companyId: " + companyId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request user info in buildGetUserInfoPacket："+body);

		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 11, (short) 8),
				body, null);
	}

	/**
	 * Forwards unchanged to buildGetUsersPacket. buildGetDetailedUsersPacket does the same, so the
	 * packet depends only on the flag.
	 */
	private Packet buildGetSimpleUsersPacket(String selfUserId,
			Collection<String> userIds, boolean isPullSimpleUserInfo) {
		return buildGetUsersPacket(selfUserId, userIds, isPullSimpleUserInfo);
	}
	
	private Packet buildGetDetailedUsersPacket(String selfUserId,
			Collection<String> userIds, boolean isPullSimpleUserInfo) {
		return buildGetUsersPacket(selfUserId, userIds, isPullSimpleUserInfo);
	}

	/**
	 * Validates nothing, unlike the single-user builders. A null userIds throws
	 * NullPointerException in the loop, and Jackson writes a null selfUserId as a JSON null.
	 */
	private Packet buildGetUsersPacket(String selfUserId,
			Collection<String> userIds, boolean isPullSimpleUserInfo){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			StringBuilder sb = new StringBuilder();
			// Null and empty ids are skipped and the rest are joined with ';'. For example, ["a",
			// "", null, "b"] gives "a;b" once the trailing ';' is cut. An empty collection, or one
			// with only blank ids, gives "".
			for(String userId:userIds){
				if(!Util.isNullOrEmpty(userId)){
					sb.append(userId).append(";");
				}
			}
			// drop the trailing separator
			if(sb.length() > 0){
				sb.setLength(sb.length()-1);
			}
			jsonGenerator.writeStringField("CCIDList", sb.toString());

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("DevType", String.valueOf(this.getApplication().getDeviceType().value()));
			
			// true maps to "0" and false to "1".
			jsonGenerator.writeStringField("Type", isPullSimpleUserInfo?"0":"1");
			
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildGetUsersPacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request user info in buildGetUserInfoPacket："+body);

		// Command (11, 9) is used for both simple and detailed pulls.
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 11, (short) 9),
				body, null);
	}
	
	/**
	 * selfUser must not be null. getUserId is called before the try, so a null User throws
	 * NullPointerException out of this method instead of returning null.
	 */
	private Packet buildModifyUserInfoPacket(User selfUser){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		String selfUserId = selfUser.getUserId();
		try {
			String selfUserHeadFileName = selfUser.getHeadPhoto();
			// A head photo name that starts with "cust" in any case and contains a dot is cut at
			// its first dot. For example, "CustAb.png" becomes "CustAb" and "cust.a.b" becomes
			// "cust", while "default.png" is kept whole. A null head photo throws
			// NullPointerException, which the IOException handler does not catch.
			if(selfUserHeadFileName.regionMatches(true, 0, "cust", 0, 4) 
					&& selfUserHeadFileName.contains(".")){
				selfUserHeadFileName = selfUserHeadFileName.substring(0, selfUserHeadFileName.indexOf("."));
			}
			
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);

			jsonGenerator.writeStringField("UserName", selfUser.getUserName());
			jsonGenerator.writeStringField("Sex", String.valueOf(selfUser.getGender()));
			// Email is the only field mapped from null to ""; the other User fields are written as
			// returned, and Sex is String.valueOf the gender.
			jsonGenerator.writeStringField("Email", selfUser.getEmail()==null?"":selfUser.getEmail());
			jsonGenerator.writeStringField("NickName", selfUser.getNickName());
			jsonGenerator.writeStringField("Head", selfUserHeadFileName);
			jsonGenerator.writeStringField("Memo", selfUser.getRemarks());

			// This body carries no DevType field, unlike the self-info requests.
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());

			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildGetUsersPacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request user info in buildModifyUserInfoPacket："+body);

		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 7),
				body, null);
	}
	
	/**
	 * Both passwords are inserted as given, with no check or transformation in this method.
	 */
	private Packet buildModifyPasswordPacket(String selfUserId,String oldSecrurity,String newSecrurity){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {			
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("DevType", String.valueOf(this.getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("OldPWD", oldSecrurity);
			jsonGenerator.writeStringField("NewPWD", newSecrurity);
			// SendTime is always the empty string, and this body gets no Ticket field.
			jsonGenerator.writeStringField("SendTime", "");
			
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildModifyPasswordPacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		// the body carries the passwords, so it is not logged
		Logger.d(TAG,"Request buildModifyPasswordPacket, selfUserId: "+selfUserId);

		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 3),
				body, null);
	}
	
	/**
	 * customAvatar goes into Head unchanged, unlike buildModifyUserInfoPacket, which cuts a "cust"
	 * name at its dot.
	 */
	private Packet buildModifyCustomAvatarPacket(String selfUserId,String customAvatar){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("DevType", String.valueOf(this.getApplication().getDeviceType().value()));
			jsonGenerator.writeStringField("Head", customAvatar);
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());
			
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildModifyCustomAvatarPacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request buildModifyCustomAvatarPacket："+body);
		
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 10),
				body, null);
	}
	
	/**
	 * Sends only UserID, UserAccount and Ticket; neither argument is checked.
	 */
	private Packet buildModifyUserAccountPacket(String selfUserId,String account){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("UserAccount", account);
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());
			
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildmodifyUserAccountPacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request buildmodifyUserAccountPacket："+body);
		
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 8),
				body, null);
	}
	
	/**
	 * The new mobile number and its check code travel in the same request; nothing is validated
	 * before writing.
	 */
	private Packet buildModifyBindMobilePacket(String selfUserId,String newBindMobile,String checkCode){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("Mobile", newBindMobile);
			jsonGenerator.writeStringField("CheckCode", checkCode);
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());
			
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildModifyBindMobilePacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request buildModifyBindMobilePacket："+body);
		
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 9),
				body, null);
	}
	
	/**
	 * gender is already a string and goes into Sex as given, whereas buildModifyUserInfoPacket
	 * derives Sex with String.valueOf.
	 */
	private Packet buildModifyUserGenderPacket(String selfUserId,String gender){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("Sex", gender);
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());
			
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildModifyUserGenderPacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request buildModifyUserGenderPacket："+body);
		
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 16),
				body, null);
	}
	
	/**
	 * city must not be null. getCityId is read inside the try, but a NullPointerException is not
	 * an IOException, so it escapes after finally runs.
	 */
	private Packet buildModifyUserAreaPacket(String selfUserId,City city){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			// The city id is turned into its string form, so Area always holds text even though it
			// comes from the City's id.
			jsonGenerator.writeStringField("Area", String.valueOf(city.getCityId()));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());
			
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildModifyUserAreaPacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request buildModifyUserAreaPacket："+body);
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 18),
				body, null);
	}
	
	/**
	 * Sends only UserID, NickName and Ticket; newNickName is written as given.
	 */
	private Packet buildModifyUserNickNamePacket(String selfUserId,String newNickName){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("NickName", newNickName);
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());
			
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildModifyUserNickNamePacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request buildModifyUserNickNamePacket："+body);
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 17),
				body, null);
	}
	
	/**
	 * A null height becomes "". Any other value becomes its Double.toString form, e.g. 172.5 gives
	 * "172.5" and 170 gives "170.0".
	 */
	private Packet buildModifyUserHeightPacket(String selfUserId,Double userHeight){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("Height", userHeight==null?"":String.valueOf(userHeight));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());
			
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildModifyUserHeightPacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request buildModifyUserHeightPacket："+body);
		
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 19),
				body, null);
		
	}
	
	/**
	 * Same mapping as height: null gives "", 60 gives "60.0" and 58.25 gives "58.25".
	 */
	private Packet buildModifyUserWeightPacket(String selfUserId,Double userWeight){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("Weight", userWeight==null?"":String.valueOf(userWeight));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());
			
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildModifyUserWeightPacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request buildModifyUserWeightPacket："+body);
		
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 20),
				body, null);
		
	}
	
	/**
	 * The birthday Long is sent as its decimal string, e.g. 19900101 gives "19900101", and null is
	 * sent as "". No unit or format conversion is applied here.
	 */
	private Packet buildModifyUserBirthdayPacket(String selfUserId,Long birthday){
		StringWriter writer = null;
		JsonGenerator jsonGenerator = null;
		String body = null;
		try {
			writer = new StringWriter();
			jsonGenerator = JsonUtil.createJsonGenerator(writer);
			jsonGenerator.writeStartObject();

			jsonGenerator.writeStringField("UserID", selfUserId);
			jsonGenerator.writeStringField("Birthday", birthday==null?"":String.valueOf(birthday));
			jsonGenerator.writeStringField("Ticket", TicketConfig.getInstance(this.getApplication()).getTicket());
			
			jsonGenerator.writeEndObject();
			jsonGenerator.flush();

			body = writer.toString();
		} catch (IOException e) {
			Logger.e(TAG, "Failed to create the body in buildModifyUserBirthdayPacket, selfUserId: "
					+ selfUserId, e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}

			if (jsonGenerator != null) {
				try {
					jsonGenerator.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}


		Logger.d(TAG,"Request buildModifyUserBirthdayPacket："+body);
		
		return PacketFactory.createPacket(CipherFactory.DEFAULT_CIPHER_TYPE, 
				this.getApplication().getDeviceType(),
				new Command((byte) 3, (short) 21),
				body, null);
		
	}

}
