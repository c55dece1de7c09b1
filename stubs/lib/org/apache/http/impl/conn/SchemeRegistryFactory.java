// Replacement of httpclient's SchemeRegistryFactory (what DefaultHttpClient registers its schemes with) for this host.
// Robolectric loads org.apache.http.conn.ssl.SSLSocketFactory from the Android SDK, the device's old LayeredSocketFactory,
// not httpclient's; so https is registered in the Scheme form that adapts such a factory, as the loopj client does.
package org.apache.http.impl.conn;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public final class SchemeRegistryFactory {

    public static SchemeRegistry createDefault() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return registry;
    }

    public static SchemeRegistry createSystemDefault() {
        return createDefault();
    }
}
