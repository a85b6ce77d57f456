// Stand-in for the support library's ActivityCompat, which the served arouter-api calls to start a
// route's activity: hands on to AndroidX's, as Jetifier maps it in an AndroidX app.
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
}
