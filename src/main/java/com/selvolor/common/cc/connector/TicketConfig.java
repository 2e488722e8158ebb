/*
 * Keeps one process-wide ticket string, cached in memory and stored under the key "Ticket" in the
 * private SharedPreferences file "CK_Ticket". The single instance loads the stored value once,
 * using "" when none exists; setTicket and clear update the cache and write through with a
 * synchronous commit.
 */
package com.selvolor.common.cc.connector;

import android.content.Context;
import android.content.SharedPreferences;

public class TicketConfig {

    private static final String KEY_TICKET = "Ticket";
    private static volatile TicketConfig mInstance = null;
    private static final String SP_NAME = "CK_Ticket";
    private Context mContext;
    private String mTicket = null;

    private TicketConfig(Context context) {
        // The application context is kept, so the singleton holds no activity.
        mContext = context.getApplicationContext();
        SharedPreferences customerConfig = context.getSharedPreferences("CK_Ticket", 0);
        mTicket = customerConfig.getString("Ticket", "");
    }

    public static TicketConfig getInstance(Context context) {
        // Double-checked locking on the volatile field builds one instance; the context passed on
        // later calls is ignored.
        if (mInstance == null) {
            synchronized (TicketConfig.class) {
                if (mInstance == null) {
                    mInstance = new TicketConfig(context);
                }
            }
        }
        return mInstance;
    }

    public void clear() {
        SharedPreferences customerConfig = mContext.getSharedPreferences("CK_Ticket", 0);
        SharedPreferences.Editor editor = customerConfig.edit();
        editor.remove("Ticket");
        editor.commit();
        this.mTicket = "";
    }

    public String getTicket() {
        return this.mTicket;
    }

    public void setTicket(String tk) {
        if (tk == null) {
            // A null ticket is stored as "", so null is never written.
            tk = "";
        }
        mTicket = tk;
        SharedPreferences customerConfig = mContext.getSharedPreferences("CK_Ticket", 0);
        SharedPreferences.Editor editor = customerConfig.edit();
        editor.putString("Ticket", tk);
        editor.commit();
    }

}
