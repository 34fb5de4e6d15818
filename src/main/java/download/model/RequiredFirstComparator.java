/*
 * Orders download items by their required flag, passing item2's flag before item1's; if
 * compareBooleans follows Boolean.compare order, required items sort first.
 */
package download.model;

import kotlin.enums.EnumEntriesKt;

import java.util.Comparator;

public final class RequiredFirstComparator implements Comparator<DownloadItem> {
    @Override
    public final int compare(DownloadItem item1, DownloadItem item2) {
        return EnumEntriesFactory.compareBooleans(item2.isRequired(), item1.isRequired());
    }
}
