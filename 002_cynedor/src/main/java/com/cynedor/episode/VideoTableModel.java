package com.cynedor.episode;

import com.cynedor.ui3.MediaFieldModel;

import java.util.Vector;

/**
 * The columns of the video records: the table model of the results panel and the model of
 * the list option pages.
 *
 * The columns follow the order in which {@link VideoDatabase#readRows} fills a video (0 the
 * row key, 1 the title, ..., 84 to 93 the ten user fields); the loan columns follow up to
 * column 104. Only the columns whose values a video gives back have values. The settings keys
 * of the column titles are not in the code, so the columns have no titles.
 */
public class VideoTableModel extends MediaFieldModel {

    public VideoTableModel() {
        records = null;
    }

    public VideoTableModel(Vector videos) {
        records = videos;
    }

    @Override
    public int getColumnCount() {
        return 105;
    }

    @Override
    public Object getCell(int row, int column) {
        if (row >= getRowCount()) {
            return null;
        }
        VideoObject video = (VideoObject) records.elementAt(row);
        switch (column) {
            case 0:
                return video.getRowKey();
            case 1:
                return video.getTitle();
            case 26:
                return video.getCopies();
            case 28:
                return video.getUPC();
            case 32:
                return video.getUserNumber();
            case 57:
                return video.getItemValue();
            case 68:
                return video.getASIN();
            case 80:
                return video.getLoanCount();
            default:
                return null;
        }
    }
}
