package com.cynedor.episode;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A record that writes itself back to its row: VideoDatabase.updateRow gives it the row id,
 * then runs the update statement it prepares.
 */
public interface FrameStatement {

    /** @param id - ID of the row to update */
    void setRowId(long id);

    /** @return the update statement for the row, with its values set */
    PreparedStatement prepareUpdate() throws SQLException;
}
