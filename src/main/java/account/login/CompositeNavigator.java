/*
 * Chains navigators: navigate asks each one in the given order and stops at the first that returns
 * true. It returns false when the list is empty or when no navigator succeeds.
 */
package account.login;

import android.content.Context;
import android.content.Intent;

public class CompositeNavigator implements Navigator {
    private final Navigator[] navigators;

    public CompositeNavigator(Navigator... navigators) {
        this.navigators = navigators;
    }

    public static Navigator of(Navigator... navigators) {
        return new CompositeNavigator(navigators);
    }

    @Override
    public boolean navigate(Context context, String id, Mapper<Intent, Intent> mapper) {
        for(Navigator n: navigators) {
            if(n.navigate(context, id, mapper)) {
                return true;
            }
        }
        return false;
    }
}
