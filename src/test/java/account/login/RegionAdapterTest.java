/*
 * Checks that RegionAdapter binds a RegionItem's name into a row TextView and reports clicks with
 * the adapter position and the item. It also checks that LocaleUtil.applyLocale reports no change
 * for a locale equal to the default.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RegionAdapterTest {

    @Test
    public void rowShowsTheNameAndReportsTheClick() {
        Context context = RuntimeEnvironment.getApplication();
        RegionItem item = new RegionItem();
        item.name = "China";
        // The first item is a blank RegionItem, so binding position 1 proves the adapter picks its
        // item by position rather than taking the first entry.
        RegionAdapter adapter = new RegionAdapter(context, Arrays.asList(new RegionItem(), item));
        // A two-slot array lets the lambda record both position and item, since captured locals
        // must be effectively final.
        final Object[] clicked = new Object[2];
        adapter.setListener((position, region) -> {
            clicked[0] = position;
            clicked[1] = region;
        });
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("China", ((TextView) holder.itemView).getText().toString());
        holder.itemView.performClick();
        assertEquals(1, clicked[0]);
        assertSame(item, clicked[1]);
    }

    @Test
    public void localeEqualToTheDefaultIsNotApplied() {
        Context context = RuntimeEnvironment.getApplication();
        // The locale is built from only the default's language and country, so it equals the
        // default and applyLocale must return false.
        Locale same = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        assertFalse(LocaleUtil.applyLocale(context.getResources(), same));
    }
}
