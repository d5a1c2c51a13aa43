/*
 * Stand-in for the NewPipe extractor (stubs/): a paged list of items. Every page is one JSON
 * answer {"items": [...], "continuation": "<token>"}; the token, when present, becomes the next
 * Page.
 */
package org.schabi.newpipe.extractor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ListExtractor<I extends InfoItem> {
    private final Class<I> itemType;
    private InfoItemsPage<I> initialPage;

    protected ListExtractor(Class<I> itemType) {
        this.itemType = itemType;
    }

    /** The URL of the page that a continuation token asks for; null asks for the first page. */
    protected abstract String pageUrl(String continuation);

    /** Reads what the first answer holds besides its items. */
    protected void onFirstPage(JSONObject answer) {}

    public void fetchPage() throws IOException {
        JSONObject answer = NewPipe.fetchJson(pageUrl(null));
        onFirstPage(answer);
        initialPage = toPage(answer);
    }

    public InfoItemsPage<I> getInitialPage() throws IOException {
        if (initialPage == null) fetchPage();
        return initialPage;
    }

    public InfoItemsPage<I> getPage(Page page) throws IOException {
        return toPage(NewPipe.fetchJson(page.getUrl()));
    }

    private InfoItemsPage<I> toPage(JSONObject answer) {
        List<I> items = new ArrayList<>();
        JSONArray arr = answer.optJSONArray("items");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            InfoItem item = o == null ? null : InfoItem.fromJson(o);
            if (itemType.isInstance(item)) items.add(itemType.cast(item));
        }
        String next = answer.optString("continuation");
        return new InfoItemsPage<>(items, next.isEmpty() ? null : new Page(pageUrl(next)));
    }

    public static final class InfoItemsPage<T> {
        private final List<T> items;
        private final Page nextPage;

        public InfoItemsPage(List<T> items, Page nextPage) {
            this.items = items;
            this.nextPage = nextPage;
        }

        public List<T> getItems() {
            return items;
        }

        public Page getNextPage() {
            return nextPage;
        }
    }
}
