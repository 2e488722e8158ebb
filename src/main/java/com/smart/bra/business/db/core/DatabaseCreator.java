/*
 * Supplies the schema version, the file name and the initial tables for the business database. The
 * name is read from the application on each getName call. onCreate runs the raw resource script
 * one statement at a time on the database it is given.
 */
package com.smart.bra.business.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selvolor.common.log.Logger;
import com.selvolor.common.sql.SQLiteCreator;
import com.selvolor.common.util.FileUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;

import java.io.IOException;
import java.io.InputStream;

public class DatabaseCreator extends SQLiteCreator {

    private static final String TAG = "DatabaseCreator";

    public DatabaseCreator(final Context context) {
        super(context);
    }

    @Override
    public int getVersion() {
        return 8;
    }

    @Override
    public String getName() {
        final BaseMainApplication app = (BaseMainApplication) this.getContext().getApplicationContext();
        return app.getDbName();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        InputStream is = null;
        try {
            is = this.getContext().getResources().openRawResource(R.raw.smart_bra_biz_db_create_script);
            final String createScript = FileUtil.readAllText(is);
            if (!Util.isNullOrEmpty(createScript)) {
                // All line breaks are removed without inserting a space, so a line break must sit
                // next to whitespace or punctuation, or two words get joined. Splitting on every
                // semicolon means no statement may contain one, even inside a string literal. For
                // example, "CREATE TABLE A (X INTEGER);\nCREATE TABLE B (Y TEXT);" yields two
                // statements.
                final String[] sqls = createScript.replace("\r\n", "").replace("\r", "").replace("\n", "").split(";");
                for (final String sql : sqls) {
                    // Only exactly empty pieces, such as the one between ";;", are skipped. A
                    // piece made only of spaces still reaches execSQL.
                    if (!"".equalsIgnoreCase(sql)) {
                        db.execSQL(sql);
                    }
                }
            }
        } catch (final Exception ex) {
            // Failures are logged and rethrown, so a script that stops partway does not complete
            // the creation with a partial schema.
            Logger.e(TAG, "", ex);
            throw new RuntimeException(ex);
        } finally {
            // A failure to close the stream is ignored, so it cannot replace the outcome of the
            // script.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (final IOException e) {
            }
        }
    }
}
