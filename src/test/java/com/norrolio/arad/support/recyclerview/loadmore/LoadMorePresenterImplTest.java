/*
 * Checks that LoadMorePresenterImpl asks its model for pages in turn and hands the results to its
 * view. It also checks that BaseLoadMoreAdapter shows a footer row which, once bound, asks the
 * presenter for the next page. The fakes script three pages: page 1 has two items, page 2 has one,
 * and page 3 fails; a page with exactly two items reports that more are to come. The one test runs
 * onStart, the footer bind, a failing loadMore and a refresh, then checks the page numbers the
 * model was asked for.
 */
package com.norrolio.arad.support.recyclerview.loadmore;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.adapter.BaseLoadMoreAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadMorePresenterImplTest {

    /**
     * hasMore is true only for a two-item page, so page 1 reports more and page 2 reports none.
     */
    static class Page implements IPageModel<String> {
        final List<String> list;

        Page(String... items) {
            list = Arrays.asList(items);
        }

        public List<String> getList() {
            return list;
        }

        public boolean hasMore() {
            return list.size() == 2;
        }
    }

    /**
     * Records every requested page number in order; page 3 fails with the message the view is
     * expected to show.
     */
    static class Model implements ILoadMoreModel<String> {
        final List<Integer> pages = new ArrayList<>();

        public Observable<? extends IPageModel<String>> loadData(Map<String, Object> params, int page) {
            pages.add(page);
            if (page == 3) {
                return Observable.error(new RuntimeException("网络错误"));
            }
            return Observable.just(page == 1 ? new Page("a", "b") : new Page("c"));
        }
    }

    /**
     * Logs each showData call as "data isRefresh hasMore", or logs the bare error message.
     */
    static class View implements ILoadMoreView<String> {
        final List<String> calls = new ArrayList<>();

        public void showData(List<String> data, boolean isRefresh, boolean hasMore) {
            calls.add(data + " " + isRefresh + " " + hasMore);
        }

        public void showLoadError(String message) {
            calls.add(message);
        }
    }

    static class Adapter extends BaseLoadMoreAdapter<String, RecyclerView.ViewHolder> {
        Adapter(List<String> data, LoadMorePresenterImpl<String, View, Model> presenter) {
            super(RuntimeEnvironment.getApplication(), data, presenter);
        }

        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
            return new RecyclerView.ViewHolder(new android.view.View(mContext)) {
            };
        }

        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void pagesLoadInTurnAndFooterAsksForNext() {
        Model model = new Model();
        View view = new View();
        LoadMorePresenterImpl<String, View, Model> presenter = new LoadMorePresenterImpl<>();
        presenter.setVM(RuntimeEnvironment.getApplication(), view, model);
        // onStart loads page 1 as a refresh: [a, b], isRefresh true, hasMore true.
        presenter.onStart();
        assertEquals("[a, b] true true", view.calls.get(0));

        Adapter adapter = new Adapter(new ArrayList<>(Arrays.asList("a", "b")), presenter);
        adapter.setHasMore(true);
        // Two items plus the footer row make 3 once hasMore is set.
        assertEquals(3, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 2 lies past the data, so its view type is the footer's.
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        // Binding the footer asks for the next page; after the main looper idles, page 2 arrives
        // as [c], not a refresh, with no more to come.
        adapter.onBindViewHolder(footer, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("[c] false false", view.calls.get(1));

        // A further loadMore requests page 3, and its error reaches showLoadError carrying the
        // model's message.
        presenter.loadMore();
        assertEquals("网络错误", view.calls.get(2));
        presenter.refresh();
        // refresh starts again from page 1, so the requests ran 1, 2, 3, 1.
        assertEquals(Arrays.asList(1, 2, 3, 1), model.pages);
    }
}
