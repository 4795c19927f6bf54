package com.cynedor.episode;

import com.cynedor.ui3.MediaFieldModel;

import java.util.Vector;

/**
 * The columns of the video records: the table model of the results panel and the model of
 * the list option pages.
 *
 * The columns follow the order in which {@link VideoDatabase#readRows} fills a video (0 the
 * row key, 1 the title, ..., 84 to 93 the ten user fields); the loan columns follow up to
 * column 104. From the copies to the user number the columns stand one place before that
 * order: the loan list's mixed records (i.summary.MediaTableModel) read a video's code from
 * column 27 where they read a book's ISBN from column 24, and its copies and user number from
 * 25 and 31 where they read a book's from 22 and 29; the lookup window hides column 27 as the
 * books lookup hides column 24. Only the columns whose values a video gives back have values.
 * The settings keys of the column titles are not in the code, so the columns have no titles.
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
            case 25:
                return video.getCopies();
            case 27:
                return video.getUPC();
            case 31:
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
