/*
 * Drives the news screens through Robolectric against the shared server of ServerTestBase and
 * compares what tabs, lists and detail views draw with the server's store. Helpers start a screen,
 * wait with waitFor until its asynchronous load lands, and then read rows by asking each list
 * adapter to build its views, so assertions see what would be drawn. Some tests swap
 * server.store.news_tabs for a shorter copy and restore it in finally, because the store is static
 * and later tests read it. flakyNewsPort puts a local HTTP server in front of the news port to
 * hand out bad answers, and every test that starts one stops it in finally.
 */
package com.gallafen.pantongzhuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallafen.pantongzhuang.activity.NewsCommentActivity;
import com.gallafen.pantongzhuang.activity.NewsUserCommentActivity;
import com.gallafen.pantongzhuang.activity2.NewsNaviFragmentActivity;
import com.gallafen.pantongzhuang.fragment.BrandFragment;
import com.gallafen.pantongzhuang.fragment.NewDynamicFragment;
import com.gallafen.pantongzhuang.fragment.NewInformationFragment;
import com.gallafen.pantongzhuang.fragment.NewQuotationFragment;
import com.gallafen.pantongzhuang.fragment.NewsDynamicFragment;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.ItemData;
import com.gallafen.pantongzhuang.test.bean.ItemDataCategory;
import com.gallafen.pantongzhuang.test.bean.ItemDataMaterial;
import com.gallafen.pantongzhuang.util.BBSBrandFragment;
import com.gallafen.pantongzhuang.util.Config;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.util.update.MenuData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import pinla.PinlaServer;
import pinla.Store;

/** Issue #5: the news tabs, the article, its comments, replies, likes and favourites. */
public class NewsTest extends ServerTestBase {

	/** News2Activity started as NewMainActivity does for a menu item of menu_style 2. */
	private News2Activity startNews() throws Exception {
		// saveMenu has to run first so that PanguDataUtil has a side menu to return; the first
		// item of menu_style 2 supplies the port, title and id extras.
		saveMenu();
		LeftMenuData menu = PanguDataUtil.getInstance().getLeftMenuData(context);
		for (MenuData m : menu.data) {
			if (m.menu_style == 2) {
				Intent intent = new Intent(context, News2Activity.class);
				intent.putExtra("uriPort", m.port);
				intent.putExtra("title", m.title);
				intent.putExtra("menu_id", m.id);
				// setup() runs create, start and resume, so the screen's first load is already
				// under way when the caller begins waiting.
				return Robolectric.buildActivity(News2Activity.class, intent).setup().get();
			}
		}
		// Reached only when the saved menu has no item of style 2.
		throw new AssertionError("no news menu item");
	}

	/** The tab fragment at the given position, once its list has rows. */
	private Fragment tab(News2Activity news, int position) throws Exception {
		final ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		// The pager gets its adapter only after the tabs have loaded, so reading it any earlier
		// would give null.
		waitFor(() -> pager.getAdapter() != null);
		pager.setCurrentItem(position);
		final Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
		// The wait ends only when the fragment has a view and its list has at least one titled
		// row, so a tab with no articles times out here.
		waitFor(() -> f.getView() != null && titles(list(f)).size() > 0);
		return f;
	}

	private static ListView list(Fragment f) {
		View v = f.getView().findViewById(R.id.news_lv);
		// Information tabs hold a plain news_lv; the other tabs hold a pull-to-refresh dunamic_lv,
		// whose inner ListView is returned instead.
		return v != null ? (ListView) v : ((PullToRefreshListView) f.getView().findViewById(R.id.dunamic_lv)).getRefreshableView();
	}

	/** The titles of the article rows of a list, as its adapter draws them. */
	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		// A null adapter gives an empty list; each row is built fresh with a null convertView, and
		// rows with no title view, such as headers or a footer, are skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView t = (TextView) a.getView(i, null, lv).findViewById(R.id.news_info_list_title);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** The server's titles of a tab's articles, pages 1..pages. */
	private static List<String> serverTitles(int sortId, int pages) {
		List<String> out = new ArrayList<String>();
		for (Store.Article a : server.store.articles) {
			// Keeps the store's order and stops at ten titles per page, so pages 2 gives the first
			// 20 articles of that sort id.
			if (a.sort_id == sortId && out.size() < pages * 10) {
				out.add(a.title);
			}
		}
		return out;
	}

	private static int headers(ListView lv) {
		return lv.getHeaderViewsCount();
	}

	/** The number of the list's own rows (a pull-to-refresh list adds a header and a footer). */
	private static int items(ListView lv) {
		// The adapter of a list with headers also counts them, so a count of 12 with one header
		// and one footer gives 10 own rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void tabsCarryServerTitlesAndListTheirArticles() throws Exception {
		News2Activity news = startNews();
		final View indicator = news.findViewById(R.id.indicator);
		// The indicator becomes visible only once the tab titles have arrived.
		waitFor(() -> indicator.getVisibility() == View.VISIBLE);
		List<String> want = new ArrayList<String>();
		// Only the first four server tabs are expected in the indicator.
		for (int i = 0; i < 4; i++) {
			want.add(server.store.news_tabs.get(i).title);
		}
		assertEquals(want, texts(indicator));

		// Position i must hold a fragment of kinds[i], and each tab must list page 1 of its own
		// sort id.
		Class<?>[] kinds = {NewInformationFragment.class, BrandFragment.class, NewDynamicFragment.class, NewQuotationFragment.class};
		for (int i = 0; i < 4; i++) {
			Fragment f = tab(news, i);
			assertTrue(kinds[i].isInstance(f));
			assertEquals(serverTitles(server.store.news_tabs.get(i).id, 1), titles(list(f)));
		}

		// fewer than 4 tabs: the screen says the server data does not match
		List<Store.NewsTab> all = server.store.news_tabs;
		// Works on a copy of the first three tabs, so the original list stays intact and finally
		// restores it even when the wait fails.
		server.store.news_tabs = new ArrayList<Store.NewsTab>(all.subList(0, 3));
		try {
			startNews();
			// The new screen itself is not needed; only the toast that reports the mismatch is
			// checked.
			waitFor(() -> "服务器数据不匹配".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.store.news_tabs = all;
		}
	}

	@Test
	public void loadMoreShowsPageTwo() throws Exception {
		News2Activity news = startNews();
		Fragment info = tab(news, 0);
		final ListView infoList = list(info);
		int sortId = server.store.news_tabs.get(0).id;
		assertEquals(serverTitles(sortId, 1), titles(infoList));
		// Page 1 holds at most ten rows, so a count above ten proves the second page was appended.
		info.getView().findViewById(R.id.loadMore_tv).performClick();
		waitFor(() -> titles(infoList).size() > 10);
		// Page 2 is appended after page 1, so the list must equal the first 20 server titles in
		// order.
		assertEquals(serverTitles(sortId, 2), titles(infoList));
	}

	/** The article of the information tab's first row, opened by tapping the row. */
	private NewsDetailActivity openFirstArticle() throws Exception {
		News2Activity news = startNews();
		Fragment info = tab(news, 0);
		ListView lv = list(info);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, lv.getItemIdAtPosition(0));
		// Robolectric does not launch started activities, so the intent is read from the tapped
		// screen and the detail screen is built from it by hand.
		Intent intent = nextStarted(news);
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// The wait ends once inforMationDeatail is set, which happens after the article answer has
		// arrived.
		waitFor(() -> detail.inforMationDeatail != null);
		return detail;
	}

	@Test
	public void articleShowsItsTextAndCountsTheRead() throws Exception {
		Store.Article a = server.store.article(serverFirstId());
		// The count is read before the article opens, because opening it adds one read on the
		// server; with 7 clicks stored, the screen must show 8.
		int before = a.clicks;
		NewsDetailActivity detail = openFirstArticle();
		assertEquals(a.title, ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
		// Only a prefix is compared, since the content view may hold more than the stored details.
		assertTrue(((TextView) detail.findViewById(R.id.content_tv)).getText().toString().startsWith(a.details));
		assertEquals(String.valueOf(before + 1), ((TextView) detail.findViewById(R.id.readCount_tv)).getText().toString());
	}

	/**
	 * The first store article of the first tab's sort, which is also the first title serverTitles
	 * gives for page 1.
	 */
	private static int serverFirstId() {
		int sortId = server.store.news_tabs.get(0).id;
		for (Store.Article a : server.store.articles) {
			if (a.sort_id == sortId) {
				return a.id;
			}
		}
		// Fails the test when the first tab's sort has no article at all.
		throw new AssertionError();
	}

	/** Opens the comment dialog with the given button and returns its text box and send button. */
	private static View[] commentDialog(View opener) {
		opener.performClick();
		// The click opens the dialog, so the latest dialog is the comment box; index 0 of the
		// result is the text box and index 1 the send button.
		Dialog d = ShadowDialog.getLatestDialog();
		return new View[] {d.findViewById(R.id.et_comment), d.findViewById(R.id.bt_commentRelease)};
	}

	@Test
	public void commentLikeAndReply() throws Exception {
		// The user name given here appears later in the reply-to-reply text.
		login("newsreader", "secret");
		final NewsDetailActivity detail = openFirstArticle();
		final TextView count = (TextView) detail.findViewById(R.id.comment_count_tv);
		final int before = Integer.parseInt(count.getText().toString());

		// an empty (or blank) comment is refused, a real one is published and counted
		View[] box = commentDialog(detail.findViewById(R.id.write_comment_bt));
		// The send button stays disabled for empty and for whitespace-only text, and becomes
		// enabled only for real text.
		assertFalse(box[1].isEnabled());
		((EditText) box[0]).setText("   ");
		assertFalse(box[1].isEnabled());
		((EditText) box[0]).setText("写得真好");
		assertTrue(box[1].isEnabled());
		box[1].performClick();
		// The count view must reach one more than before, and comment_tv must show the same
		// number.
		waitFor(() -> count.getText().toString().equals(String.valueOf(before + 1)));
		assertEquals(String.valueOf(before + 1), ((TextView) detail.findViewById(R.id.comment_tv)).getText().toString());

		// the comment list shows it
		detail.findViewById(R.id.comment_iv).performClick();
		Intent intent = nextStarted(detail);
		final NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
		final ListView lv = ((PullToRefreshListView) comments.findViewById(R.id.comment_lv)).getRefreshableView();
		// items(lv) > 0 is checked first so that row() is never asked for a row of an empty list;
		// the new comment has to be the first own row.
		waitFor(() -> items(lv) > 0 && texts(row(lv, 0)).contains("写得真好"));

		// a like counts, a second like takes it back
		final TextView good = (TextView) row(lv, 0).findViewById(R.id.good_tv);
		// A new comment starts at zero likes; the first click raises the count to 1 and the second
		// brings it back to 0.
		assertEquals("0", good.getText().toString());
		good.performClick();
		waitFor(() -> "1".equals(good.getText().toString()));
		good.performClick();
		waitFor(() -> "0".equals(good.getText().toString()));

		// the thread: a reply to the comment, then a reply to that reply
		lv.performItemClick(row(lv, 0), headers(lv), lv.getItemIdAtPosition(headers(lv)));
		Intent threadIntent = nextStarted(comments);
		NewsUserCommentActivity thread = Robolectric.buildActivity(NewsUserCommentActivity.class, threadIntent).setup().get();
		final ListView tl = ((PullToRefreshListView) thread.findViewById(R.id.commentItem_lv)).getRefreshableView();
		// The thread starts with a single row, the comment itself, so the first reply becomes row
		// 1 and the next reply row 2.
		waitFor(() -> tl.getAdapter() != null && items(tl) == 1);
		reply(tl, 0, "同意");
		waitFor(() -> items(tl) == 2);
		assertEquals("同意", ((TextView) row(tl, 1).findViewById(R.id.content_tv)).getText().toString());
		reply(tl, 1, "谢谢");
		waitFor(() -> items(tl) == 3);
		// A reply to a reply is shown with the replied-to user's name placed in front of its text.
		assertEquals("回复 newsreader:谢谢", ((TextView) row(tl, 2).findViewById(R.id.content_tv)).getText().toString());
	}

	/** The view the list's adapter draws for its position-th own item. */
	private static View row(ListView lv, int position) {
		// Adds the header count so that position 0 is the first own row, not a header.
		return lv.getAdapter().getView(headers(lv) + position, null, lv);
	}

	private static void reply(ListView tl, int position, String text) {
		int p = headers(tl) + position;
		// Tapping a row opens the reply dialog; the text is typed and sent without waiting, so
		// callers wait for the row count themselves.
		tl.performItemClick(row(tl, position), p, tl.getItemIdAtPosition(p));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_comment)).setText(text);
		((Button) d.findViewById(R.id.bt_commentRelease)).performClick();
	}

	@Test
	public void favouriteShowsInTheUsersFavourites() throws Exception {
		NewsDetailActivity detail = openFirstArticle();
		// logged out: asked to log in
		detail.findViewById(R.id.collection_imageView).performClick();
		// The login prompt is checked without a wait, so the toast must appear during the click
		// itself.
		assertEquals(context.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());

		int userId = login("collector", "secret");
		detail.findViewById(R.id.collection_imageView).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favourites list is asked for with the user's id and the menu_id extra of the detail
		// intent (-1 when it is absent), and the whole answer is used as the failure message.
		String mine = post(ToolUtil.getPersonCenterUri(), "cmd=1008&page=1&user_id=" + userId
				+ "&menu_id=" + detail.getIntent().getIntExtra("menu_id", -1));
		assertTrue(mine, mine.contains("\"collection_id\":" + serverFirstId()));
	}

	private static String newsPort() {
		// Path of the news port on the shared test server.
		return server.base() + "/pinla/client/news.do";
	}

	/** A stand-in news port that answers its first badAnswers requests with the body bad and hands the rest on. */
	private static HttpServer flakyNewsPort(final int badAnswers, final String bad) throws Exception {
		// A one-element array, because the handler lambda cannot assign to a local; it counts
		// every request this server receives.
		final int[] seen = {0};
		// Port 0 lets the system pick a free port, and url() reads the chosen port back.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The whole body is read before answering, so it can be forwarded unchanged.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			byte[] answer = bad.getBytes("UTF-8");
			// The first badAnswers requests get bad; later ones are posted to the real news port
			// and its answer is relayed. With badAnswers 1, request 1 gets bad and request 2 is
			// forwarded; with Integer.MAX_VALUE, no request is ever forwarded.
			if (++seen[0] > badAnswers) {
				try {
					answer = post(newsPort(), body.toString("UTF-8")).getBytes("UTF-8");
				} catch (Exception e) {
					// The handler may throw only IOException, so any other failure of the
					// forwarded post is wrapped in one.
					throw new java.io.IOException(e);
				}
			}
			// For HttpServer, -1 means a response with no body, while 0 would start a chunked
			// body, so an empty bad answer is sent as a response with no body.
			ex.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
			OutputStream out = ex.getResponseBody();
			out.write(answer);
			out.close();
		});
		http.start();
		return http;
	}

	private static String url(HttpServer http) {
		// Same path as newsPort, so a forwarded request reaches the matching handler.
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/pinla/client/news.do";
	}

	@Test
	public void firstNewsScreenSaysSoWhenTheServerHasFewerThanFourCategories() throws Exception {
		saveMenu();
		List<Store.NewsTab> all = server.store.news_tabs;
		// Three tabs again, but this older screen reports the mismatch in its datagetmes_tv view
		// instead of a toast.
		server.store.news_tabs = new ArrayList<Store.NewsTab>(all.subList(0, 3));
		try {
			Intent intent = new Intent(context, NewsActivity.class);
			intent.putExtra("uriPort", newsPort());
			NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
			final TextView message = (TextView) news.findViewById(R.id.datagetmes_tv);
			waitFor(() -> "服务器数据不匹配".equals(message.getText().toString()));
		} finally {
			server.store.news_tabs = all;
		}
	}

	@Test
	public void anEmptyArticleAnswerIsReportedAndTheArticleCanStillBeCollected() throws Exception {
		int userId = login("early", "secret");
		// Every request to this port is answered with an empty body.
		HttpServer empty = flakyNewsPort(Integer.MAX_VALUE, "");
		try {
			Intent intent = new Intent(context, NewsDetailActivity.class);
			intent.putExtra("uriPort", url(empty));
			intent.putExtra("id", serverFirstId());
			intent.putExtra("menu_id", PinlaServer.MENU_NEWS);
			NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
			// The detail screen reports the empty answer with the server_data_error toast.
			waitFor(() -> context.getString(R.string.server_data_error).equals(ShadowToast.getTextOfLatestToast()));
			detail.findViewById(R.id.collection_imageView).performClick();
			// Favouriting still succeeds after the empty article answer, using the id extra of the
			// intent.
			waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			empty.stop(0);
		}
		// The favourites are read after the port has stopped, through the person centre URI.
		String mine = post(ToolUtil.getPersonCenterUri(), "cmd=1008&page=1&user_id=" + userId + "&menu_id=" + PinlaServer.MENU_NEWS);
		assertTrue(mine, mine.contains("\"collection_id\":" + serverFirstId()));
	}

	@Test
	public void pullingUpAfterAFailedFirstLoadShowsTheThread() throws Exception {
		int userId = login("latecomer", "secret");
		// Posts a reply under comment 1 so that its thread has at least one reply beyond the
		// comment.
		post(newsPort(), "cmd=1004&parent_id=1&details=ok&user_id=" + userId);
		// One page of replies plus the comment row; with 3 replies and a PAGE_SIZE of 10 that
		// gives 4 rows.
		final int rows = Math.min(server.store.replies(1).size(), PinlaServer.PAGE_SIZE) + 1;
		// Only the first request gets an empty answer; every later one is forwarded.
		HttpServer flaky = flakyNewsPort(1, "");
		try {
			Intent intent = new Intent(context, NewsUserCommentActivity.class);
			intent.putExtra("toUri", url(flaky));
			intent.putExtra("commentId", 1);
			intent.putExtra("noteId", server.store.comment(1).news_id);
			NewsUserCommentActivity thread = Robolectric.buildActivity(NewsUserCommentActivity.class, intent).setup().get();
			// The failed first load ends with the no_more_data toast.
			waitFor(() -> context.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
			PullToRefreshListView ptr = (PullToRefreshListView) thread.findViewById(R.id.commentItem_lv);
			final ListView tl = ptr.getRefreshableView();
			// Pulling up sends a second request, which is forwarded, so the thread then fills.
			pullUp(ptr);
			waitFor(() -> tl.getAdapter() != null && items(tl) == rows);
		} finally {
			flaky.stop(0);
		}
	}

	@Test
	public void forumRowsPutEachValueInItsOwnView() throws Exception {
		// This fragment is given no port and no arguments, and its first row must still show a
		// time, a click count and a support count.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsDynamicFragment f = new NewsDynamicFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView lv = (ListView) f.getView().findViewById(R.id.bbs_list);
		View row = lv.getAdapter().getView(0, null, lv);
		// Each value has its own view, so any one of them written into another view fails the
		// test.
		assertEquals("3小时前", ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals("68", ((TextView) row.findViewById(R.id.bbs_news_info_list_click_num)).getText().toString());
		assertEquals("1100", ((TextView) row.findViewById(R.id.bbs_news_info_list_comment_supportnum)).getText().toString());
	}

	/** The tab fragment of the given kind for the news tab at index, added to the host. */
	private Fragment addTab(FragmentActivity host, boolean information, int index) {
		Bundle args = new Bundle();
		args.putString("uriPort", newsPort());
		// Passes the port and the sort id of the tab at index; the information flag picks which of
		// the two fragment kinds is built.
		args.putInt("id", server.store.news_tabs.get(index).id);
		Fragment f = information ? NewInformationFragment.getInstance(args) : NewQuotationFragment.getInstance(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Running the pending transactions right away means the fragment has its view when it is
		// returned.
		host.getSupportFragmentManager().executePendingTransactions();
		return f;
	}

	/**
	 * Detach and then attach destroy and rebuild the view while the fragment instance stays; each
	 * commit runs at once, so the attach sees a detached fragment.
	 */
	private static void reCreateView(FragmentManager fm, Fragment f) {
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
	}

	@Test
	public void aReCreatedTabViewListsFromPageOneAgain() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fm = host.getSupportFragmentManager();
		final Fragment info = addTab(host, true, 0);
		final Fragment quotes = addTab(host, false, 3);
		final List<String> infoPage1 = serverTitles(server.store.news_tabs.get(0).id, 1);
		final List<String> quotesPage1 = serverTitles(server.store.news_tabs.get(3).id, 1);
		// Both lists must first show exactly page 1 of their own sort id.
		waitFor(() -> titles(list(info)).equals(infoPage1) && titles(list(quotes)).equals(quotesPage1));

		// The information tab loads more through its loadMore_tv label, the quotation tab through
		// a pull-up.
		info.getView().findViewById(R.id.loadMore_tv).performClick();
		waitFor(() -> titles(list(info)).size() > 10);
		pullUp((PullToRefreshListView) quotes.getView().findViewById(R.id.dunamic_lv));
		waitFor(() -> titles(list(quotes)).size() > 10);

		reCreateView(fm, info);
		reCreateView(fm, quotes);
		// After their views are rebuilt, both tabs must list page 1 again, not the two pages
		// loaded before.
		waitFor(() -> titles(list(info)).equals(infoPage1) && titles(list(quotes)).equals(quotesPage1));
	}

	@Test
	public void newsTemplateTabsShowTheirOwnCategoriesAndSurviveReCreation() throws Exception {
		// Fetches the side menu JSON from the server and parses it with Gson.
		LeftMenuData menu = new Gson().fromJson(post(Config.getLeftMenuJson(), ""), LeftMenuData.class);
		menu.data.remove(0); // the news item comes first in this side menu
		Item item = new Item();
		item.item_data_category = new ArrayList<ItemDataCategory>();
		// Four categories, each with one data entry holding an empty material list.
		for (int i = 0; i < 4; i++) {
			ItemData data = new ItemData();
			data.mat_list = new ArrayList<ItemDataMaterial>();
			ItemDataCategory category = new ItemDataCategory();
			category.item_data_list = new ArrayList<ItemData>();
			category.item_data_list.add(data);
			item.item_data_category.add(category);
		}
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		// Builds the template for position 0 of the shortened menu with the prepared item.
		UITemplateNewNewsFragment f = new UITemplateNewNewsFragment(menu, 0, item);
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		controller.get().getSupportFragmentManager().executePendingTransactions();
		final ViewPager pager = (ViewPager) f.getView().findViewById(R.id.t_news_viewpager);
		waitFor(() -> pager.getAdapter() != null);
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();

		final Fragment home = tabs.getItem(0);
		// The home tab lists through news_home_listview, and the wait needs at least one titled
		// row.
		waitFor(() -> home.getView() != null && titles((ListView) home.getView().findViewById(R.id.news_home_listview)).size() > 0);
		assertEquals(serverTitles(server.store.news_tabs.get(0).id, 1), titles((ListView) home.getView().findViewById(R.id.news_home_listview)));
		// The brand tab's left list is a LinearLayout, so its child count is the number of entries
		// it shows, here 2.
		assertEquals(2, ((LinearLayout) tabs.getItem(1).getView().findViewById(R.id.brand_left_listview)).getChildCount());

		// Moving to the last tab makes the pager build the views of tabs 2 and 3, which the next
		// wait reads.
		pager.setCurrentItem(3);
		final Fragment dynamic = tabs.getItem(2);
		final Fragment market = tabs.getItem(3);
		waitFor(() -> market.getView() != null && titles((ListView) market.getView().findViewById(R.id.bbs_list)).size() > 0
				&& ((ListView) dynamic.getView().findViewById(R.id.bbs_list)).getAdapter() != null);
		assertEquals(serverTitles(server.store.news_tabs.get(3).id, 1), titles((ListView) market.getView().findViewById(R.id.bbs_list)));
		ListView dynamicList = (ListView) dynamic.getView().findViewById(R.id.bbs_list);
		// The dynamic tab must hold as many rows as page 1 has, and its first row shows the first
		// title in jingxuan_txt_address.
		assertEquals(serverTitles(server.store.news_tabs.get(2).id, 1).size(), dynamicList.getAdapter().getCount());
		View first = dynamicList.getAdapter().getView(0, null, dynamicList);
		assertEquals(serverTitles(server.store.news_tabs.get(2).id, 1).get(0),
				((TextView) first.findViewById(R.id.jingxuan_txt_address)).getText().toString());

		// the system re-creates the screen, the template and its tabs without their data
		controller.recreate();
		// controller.get() returns the re-created activity, whose fragment manager must hold a
		// single fragment after re-creation.
		waitFor(() -> controller.get().getSupportFragmentManager().getFragments().size() == 1);
	}

	@Test
	public void theLoadingDialogClosesWhenTheFirstAnswerHoldsNoNews() throws Exception {
		// Tries two first answers with no news: an empty body and an empty JSON object.
		for (String bad : new String[] {"", "{}"}) {
			HttpServer port = flakyNewsPort(Integer.MAX_VALUE, bad);
			try {
				FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
				Bundle args = new Bundle();
				args.putString("uriPort", url(port));
				Fragment info = NewInformationFragment.getInstance(args);
				host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commit();
				host.getSupportFragmentManager().executePendingTransactions();
				final TextView more = (TextView) info.getView().findViewById(R.id.loadMore_tv);
				// The load-more label reports that there is no more data, and by then the loading
				// dialog must be closed.
				waitFor(() -> "没有更多所需数据".equals(more.getText().toString()));
				assertFalse(bad, ShadowDialog.getLatestDialog().isShowing());
			} finally {
				// Each port is stopped inside the loop, so the second pass gets a fresh port.
				port.stop(0);
			}
		}
	}

	@Test
	public void oldTabScreenBacksToFirstTabRebuildsOnceAndEmptyTabsShowNothing() throws Exception {
		ActivityController<NewsNaviFragmentActivity> c = Robolectric.buildActivity(NewsNaviFragmentActivity.class).setup();
		NewsNaviFragmentActivity a = c.get();
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.news_navi_bar);
		// The fourth child of the bar selects fragment 3, which the wait then sees shown.
		bar.getChildAt(3).performClick();
		waitFor(() -> !a.fragments[3].isHidden());
		// onKeyDown must consume the back key while fragment 3 is shown, hiding it and showing
		// fragment 0 again.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitFor(() -> a.fragments[3].isHidden());
		assertFalse(a.fragments[0].isHidden());
		// The fourth tab can be shown again after going back.
		bar.getChildAt(3).performClick();
		waitFor(() -> !a.fragments[3].isHidden());

		c.recreate();
		FragmentManager fm = c.get().getSupportFragmentManager();
		// After re-creation exactly four fragments are added, so the screen does not add a second
		// set beside the restored one.
		assertEquals(4, added(fm));

		// the old news tabs, created empty as the system re-creates them, show nothing
		Fragment brand = new com.gallafen.pantongzhuang.test.fragment.NewsBrandFragment();
		Fragment market = new com.gallafen.pantongzhuang.test.fragment.NewsMarketFragment();
		fm.beginTransaction().add(R.id.news_content_frame, brand).add(R.id.news_content_frame, market).commit();
		fm.executePendingTransactions();
		assertEquals(6, added(fm));
		assertEquals(null, brand.getView());
		assertEquals(null, market.getView());
	}

	private static int added(FragmentManager fm) {
		int n = 0;
		for (Fragment f : fm.getFragments()) {
			// Counts only non-null fragments that are still added, as getFragments may hold null
			// entries.
			if (f != null && f.isAdded()) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void forumStyleListsShowTimeAndCountsInTheirOwnViews() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Four fragment classes, each with a bbs_list, must draw their first row the same way.
		Fragment[] lists = { new BBSBrandFragment(), new com.gallafen.pantongzhuang.util.NewsBrandFragment(),
				new com.gallafen.pantongzhuang.fragment.NewsBrandFragment(), new com.gallafen.pantongzhuang.fragment.NewsDynamicFragment() };
		for (Fragment f : lists) {
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			ListView lv = (ListView) f.getView().findViewById(R.id.bbs_list);
			View row = lv.getAdapter().getView(0, null, lv);
			// The time only has to appear somewhere in the row, while the two counts must sit in
			// their own views.
			assertTrue(texts(row).contains("3小时前"));
			assertEquals("68", ((TextView) row.findViewById(R.id.bbs_news_info_list_click_num)).getText().toString());
			assertEquals("1100", ((TextView) row.findViewById(R.id.bbs_news_info_list_comment_supportnum)).getText().toString());
		}
	}
}
