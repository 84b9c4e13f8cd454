/*
 * Gets the advertising ID from Google Play services with a blocking bind. It binds to the
 * advertising ID service, waits on the calling background thread for the binder and performs one
 * raw Binder transaction to read the ID string. It unbinds on every path after a successful bind.
 * After the main-thread check, every failure comes out as IOException: service not installed, bind
 * refused, no binder within ten seconds, interruption, or a remote or runtime error during the
 * transaction.
 */
package com.fensaria.vigor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 向裝置上的 Google Play 服務取得廣告 ID。必須在背景執行緒呼叫；
 * 裝置上沒有廣告 ID 服務或連線失敗時丟出 IOException
 */
public class AdvertisingIdClient {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;
    private static final long BIND_TIMEOUT_SECOND = 10;

    /**
     * 廣告 ID 資訊
     */
    public static final class AdInfo {
        private final String m_strAdvertisingId;

        AdInfo(String f_strAdvertisingId) {
            m_strAdvertisingId = f_strAdvertisingId;
        }

        public String getId() {
            return m_strAdvertisingId;
        }
    }

    /**
     * 取得廣告 ID (會阻塞直到服務回應)
     *
     * @param f_csContext Context
     * @return AdInfo
     * @throws IOException 沒有廣告 ID 服務、無法連線或服務回應異常
     */
    public static AdInfo getAdvertisingIdInfo(Context f_csContext) throws IOException {
        // Waiting up to ten seconds on the main looper would block the UI, so this case is
        // rejected with an unchecked exception instead of IOException.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("AdvertisingIdClient 不可在主執行緒呼叫");
        }
        if (f_csContext == null) {
            throw new IOException("Context 為空");
        }

        Intent csIntent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        // Resolving the intent first lets the error say "service not installed" separately from
        // "bind refused".
        if (f_csContext.getPackageManager().resolveService(csIntent, 0) == null) {
            throw new IOException("裝置上沒有廣告 ID 服務 (" + SERVICE_PACKAGE + ")");
        }

        // With capacity 1 and offer, only the first binder delivered is kept. A later
        // onServiceConnected is dropped without blocking the thread that runs the callback.
        final LinkedBlockingQueue<IBinder> csBinderQueue = new LinkedBlockingQueue<>(1);
        ServiceConnection csConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                csBinderQueue.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        if (!f_csContext.bindService(csIntent, csConnection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("無法連線廣告 ID 服務");
        }

        Parcel csData = Parcel.obtain();
        Parcel csReply = Parcel.obtain();
        try {
            // If no binder arrives within BIND_TIMEOUT_SECOND (10) seconds, poll returns null. The
            // finally block still recycles both parcels and unbinds.
            IBinder csBinder = csBinderQueue.poll(BIND_TIMEOUT_SECOND, TimeUnit.SECONDS);
            if (csBinder == null) {
                throw new IOException("連線廣告 ID 服務逾時");
            }
            csData.writeInterfaceToken(SERVICE_DESCRIPTOR);
            // Transaction code 1 sends only the interface token. readException rethrows any
            // exception the service wrote into the reply, and the RuntimeException catch turns it
            // into IOException. The ID string follows it in the reply.
            csBinder.transact(TRANSACTION_GET_ID, csData, csReply, 0);
            csReply.readException();
            return new AdInfo(csReply.readString());
        } catch (InterruptedException e) {
            throw new IOException("等待廣告 ID 服務時被中斷", e);
        } catch (RemoteException | RuntimeException e) {
            throw new IOException("廣告 ID 服務回應異常", e);
        } finally {
            // Parcels and the binding are released on every exit once bindService has succeeded.
            // The earlier throws return before either exists.
            csData.recycle();
            csReply.recycle();
            f_csContext.unbindService(csConnection);
        }
    }
}
