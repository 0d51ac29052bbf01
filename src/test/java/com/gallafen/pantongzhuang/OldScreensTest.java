/*
 * Checks the older forum screens and the test package's main screens with Robolectric, using the
 * helpers of ServerTestBase. Forum buttons must start activities the app declares, and a forum
 * list row must pass its image resources on to the reply screen. The main screens are built from a
 * summary and an item file written to app storage, and they must ignore later menu entries and fit
 * a short list.
 */
package com.gallafen.pantongzhuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gallafen.pantongzhuang.test.activity.MainActivity;
import com.gallafen.pantongzhuang.test.activity.MainActivity02;
import com.gallafen.pantongzhuang.util.PanguDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/** The forum's older screens and the test package's main screens. */
public class OldScreensTest extends ServerTestBase {

	/** The intent names an activity of the app, so starting it does not crash. */
	private void assertOpens(Intent intent) {
		assertNotNull(intent);
		// resolveActivity returns null when no declared activity matches the intent; when
		// nextStarted returns null, the first assertion fails.
		assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
	}

	@Test
	public void forumButtonsOpenScreensAndPostRowPassesItsImages() throws Exception {
		BBSMyActivity my = Robolectric.buildActivity(BBSMyActivity.class).setup().get();
		my.findViewById(R.id.btn_write).performClick();
		assertEquals(BBSWriteActivity.class.getName(), nextStarted(my).getComponent().getClassName());
		my.findViewById(R.id.btn_back).performClick();
		assertOpens(nextStarted(my));

		BBSWriteActivity write = Robolectric.buildActivity(BBSWriteActivity.class).setup().get();
		write.findViewById(R.id.btn_back).performClick();
		assertOpens(nextStarted(write));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BBSHomeActivity home = new BBSHomeActivity();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> home.getView().findViewById(R.id.lv_bbs) != null);
		ListView lv = (ListView) home.getView().findViewById(R.id.lv_bbs);
		// Taps position 0 with id 0 on the row the adapter builds for position 0.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent reply = nextStarted(host);
		// The images travel as drawable resource ids in int extras; a missing extra reads as 0 and
		// fails the check.
		assertEquals(R.drawable.home_l_img, reply.getIntExtra("user_head", 0));
		assertEquals(R.drawable.nwes_img, reply.getIntExtra("icon", 0));

		BBSReplyActivity r = Robolectric.buildActivity(BBSReplyActivity.class, reply).setup().get();
		r.findViewById(R.id.btn_reply_back).performClick();
		assertOpens(nextStarted(r));
	}

	private void save(String name, String json) throws Exception {
		// MODE_PRIVATE replaces any earlier file of the same name.
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		out.write(json.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void mainScreensIgnoreLaterMenuEntriesAndFitAShortList() throws Exception {
		StringBuilder menu = new StringBuilder("{\"style\":0,\"item_list\":[");
		// Six menu entries with ids 0 to 5.
		for (int i = 0; i < 6; i++) {
			menu.append(i > 0 ? "," : "").append("{\"item_id\":").append(i).append(",\"icon\":\"m.png\",\"name\":\"m").append(i).append("\"}");
		}
		save("summary.json", menu.append("]}").toString());
		StringBuilder items = new StringBuilder("{\"item_data_category\":[{\"item_data_list\":[");
		// One category of ten entries, so the grid gets more entries than it shows.
		for (int i = 0; i < 10; i++) {
			items.append(i > 0 ? "," : "").append("{\"title\":\"t").append(i).append("\",\"abs\":\"a\",\"icon\":\"i.png\"}");
		}
		save("item_100100.json", items.append("]}]}").toString());
		// Runs after both files are written, so the screens built next find the saved data.
		PanguDataUtil.getInstance().getSummary(context, true);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menuList = (ListView) main.findViewById(R.id.t_list_menu);
		// Position 3 with id 4 is a later menu entry, and the screen must start nothing for it.
		menuList.performItemClick(null, 3, 4);
		assertNull(nextStarted(main));
		GridView grid = (GridView) main.findViewById(R.id.t_first_grid3);
		ListAdapter a = grid.getAdapter();
		// The grid shows a single cell although the file has ten entries, and building that cell
		// must not throw.
		assertEquals(1, a.getCount());
		a.getView(0, null, grid);

		MainActivity02 main2 = Robolectric.buildActivity(MainActivity02.class).setup().get();
		menuList = (ListView) main2.findViewById(R.id.t_list_menu);
		menuList.performItemClick(null, 3, 4);
		assertNull(nextStarted(main2));
		// Position 1 of the same menu must start an activity the app declares.
		menuList.performItemClick(null, 1, 2);
		assertOpens(nextStarted(main2));
	}
}
