package net.fennora.sytaren.music.data.source.db;

import net.fennora.sytaren.music.data.model.HistoryPlayRecord;

import java.util.List;
import java.util.Map;

/** The local play history store of the music module (what was played, what is not uploaded yet). */
public interface DbContract {
    /**
     * state is stored as the rows' status; DBHelper treats 0 as not uploaded yet.
     */
    void addOrUpdateHistorys(List<HistoryPlayRecord> recordList, int state);

    boolean addOrUpdate(HistoryPlayRecord record, int state);

    boolean addOrUpdate(String trackId, int state);

    List<String> getNotUploadedList();

    boolean isExist(String trackId);

    void delete(String trackId);

    void deleteAll();

    void batchAdd(Map<String, Integer> deleteList);

    List<HistoryPlayRecord> getHistoryList();

    int getPlayedSeconds(String trackId);
}
