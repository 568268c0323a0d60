/*
 * Bound service that answers every binder transaction the same way. It echoes back the caller's
 * first int, then writes the "openudid" string from its private preferences, or null if none is
 * stored.
 */
package com.galdarix.naichong.utils.openudid;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUDID_service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) {
                final SharedPreferences preferences = OpenUDID_service.this.getSharedPreferences("openudid_prefs", MODE_PRIVATE);
                reply.writeInt(data.readInt());
                reply.writeString(preferences.getString("openudid", null));
                // Returning true reports every transaction code as handled.
                return true;
            }
        };
    }
}
