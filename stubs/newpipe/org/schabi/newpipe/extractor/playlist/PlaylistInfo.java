/*
 * Stand-in for the NewPipe extractor (stubs/): a playlist's name, owner and first page of
 * streams, read through a PlaylistExtractor.
 */
package org.schabi.newpipe.extractor.playlist;

import java.io.IOException;
import java.util.List;
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * getInfo and getMoreItems each build a new PlaylistExtractor and declare only IOException,
 * whereas NewPipe's versions of both methods also declare ExtractionException.
 */
public final class PlaylistInfo {
    private final String name;
    private final String uploaderName;
    private final InfoItemsPage<StreamInfoItem> firstPage;

    private PlaylistInfo(String name, String uploaderName, InfoItemsPage<StreamInfoItem> firstPage) {
        this.name = name;
        this.uploaderName = uploaderName;
        this.firstPage = firstPage;
    }

    public static PlaylistInfo getInfo(StreamingService service, String url) throws IOException {
        PlaylistExtractor ex = service.getPlaylistExtractor(url);
        ex.fetchPage();
        return new PlaylistInfo(ex.getName(), ex.getUploaderName(), ex.getInitialPage());
    }

    public static InfoItemsPage<StreamInfoItem> getMoreItems(StreamingService service, String url, Page page)
            throws IOException {
        return service.getPlaylistExtractor(url).getPage(page);
    }

    public String getName() {
        return name;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public List<StreamInfoItem> getRelatedItems() {
        return firstPage.getItems();
    }

    public Page getNextPage() {
        return firstPage.getNextPage();
    }
}
