package account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class DeepLinkNavigator {

    /**
     * The instance methods on Companion hold the logic; the static methods below only delegate to
     * them.
     */
    public static final Companion Companion = new Companion();

    /**
     * Volatile so that a handler registered on one thread is visible to openDeepLink on others.
     */
    private static volatile NavigationHandler sDeepLinkNavigationObject;

    public static final class Companion {
        private Companion() {
        }

        public final synchronized void setHandler(NavigationHandler navObject) {
            Intrinsics.checkParameterIsNotNull(navObject, "navObject");
            DeepLinkNavigator.setSDeepLinkNavigationObject(navObject);
        }

        /**
         * Open a deep link
         *
         * @param deepLink the deep link to visit
         * @param context  the Context object
         * @return true, deep link is handled
         */
        public final boolean openDeepLink(String deepLink,
                                          Context context,
                                          String dataStr) {
            Intrinsics.checkParameterIsNotNull(deepLink, "deepLink");
            Intrinsics.checkParameterIsNotNull(context, "context");

            boolean handled = false;

            try {
                // The registered handler gets the first try, with entrance id -1. With no handler
                // registered, the link goes straight to a view intent.
                NavigationHandler handler = sDeepLinkNavigationObject;
                handled = handler != null && handler.handleDeepLink(context, deepLink, -1, dataStr);
                if (!handled) {
                    Uri uri = Uri.parse(deepLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Starting an activity from a non-Activity context needs NEW_TASK. The other
                    // flags keep the opened screen out of recents and the back stack.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }

                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Any failure, including no activity for the URI, is reported as not handled.
                handled = false;
            }

            return handled;
        }



    }

    public static final NavigationHandler getSDeepLinkNavigationObject() {
        return sDeepLinkNavigationObject;
    }

    public static final void setSDeepLinkNavigationObject(NavigationHandler navObject) {
        sDeepLinkNavigationObject = navObject;
    }

    public static final synchronized void registerHandler(NavigationHandler navObject) {
        Companion.setHandler(navObject);
    }

    public static final boolean openDeepLink(String deepLink, Context context, String dataStr) {
        return Companion.openDeepLink(deepLink, context, dataStr);
    }

}
