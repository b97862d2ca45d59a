/*
 * Keeps one player's scores in an RMS record store named by playerId followed by KampungRacer. The
 * constructor reads the first record it enumerates; on any failure it writes a fresh default
 * record instead. save later overwrites record ID 1 with the current fields. Every record holds
 * three shorts (best score, last score, level) and then four UTF strings (savedAt, playerName,
 * location, notes), and the reader and both writers must keep that order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/** Load, make, and save high score/SaveData data. **/
public final class SaveData {

    public short[] scores = new short[]{0, 0};
    public String playerId = "";
    public String playerName = "";
    public String location = "";
    public String notes = "";
    public String savedAt = "";
    public short level;

    public SaveData(String playerId, String playerName) {
        this.playerId = playerId;
        // An empty name keeps the default, though a successful load below replaces playerName
        // anyway.
        if (!playerName.equals("")) {
            this.playerName = playerName;
        }
        RecordStore saveStore = null;
        try {
            saveStore = RecordStore.openRecordStore(
                    new StringBuffer().append(this.playerId).append("KampungRacer").toString(), true);
            RecordEnumeration recordEnum = saveStore.enumerateRecords(null, null, true);
            byte[] bytes = saveStore.getRecord(recordEnum.nextRecordId());
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream data = new DataInputStream(bais);
            this.scores[0] = data.readShort();
            this.scores[1] = data.readShort();
            this.level = data.readShort();
            this.savedAt = data.readUTF();
            this.playerName = data.readUTF();
            this.location = data.readUTF();
            this.notes = data.readUTF();
            saveStore.closeRecordStore();
        } catch (Exception e) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(baos);
                data.writeShort(this.scores[0]);
                data.writeShort(this.scores[1]);
                // A new record always starts at level 0, whatever this.level holds.
                data.writeShort((short) 0);
                // savedAt is the current time in milliseconds, as a decimal string.
                this.savedAt = new StringBuffer().append(new Date().getTime()).append("").toString();
                data.writeUTF(this.savedAt);
                data.writeUTF(this.playerName);
                data.writeUTF(this.location);
                data.writeUTF(this.notes);
                data.flush();
                data.close();
                byte[] bytes = baos.toByteArray();
                // In a new store the first added record gets ID 1, which is the ID that save
                // writes to. If opening failed, saveStore is null and the resulting exception is
                // swallowed.
                saveStore.addRecord(bytes, 0, bytes.length);
            } catch (Exception ex) {
            }
        } finally {
            if (saveStore != null) {
                try {
                    saveStore.closeRecordStore();
                } catch (Exception ex) {
                }
            }
        }

    }

    public final void save(int finalScore, int distance, String playerName, String location) {
        // A stored best of 0 counts as unset, so the first save always replaces it.
        if (finalScore > this.scores[0] || this.scores[0] == 0) {
            // parseShort throws NumberFormatException for values outside -32768..32767. This line
            // is outside the try, so save ends before anything is written.
            this.scores[0] = Short.parseShort(new StringBuffer().append("").append(finalScore).toString());
        }
        this.scores[1] = Short.parseShort(new StringBuffer().append("").append(finalScore).toString());
        this.level = Short.parseShort(new StringBuffer().append("").append(distance).toString());
        this.playerName = playerName;
        this.location = location;
        RecordStore saveStore = null;
        try {
            saveStore = RecordStore.openRecordStore(
                    new StringBuffer().append(this.playerId).append("KampungRacer").toString(), true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(baos);
            data.writeShort(this.scores[0]);
            data.writeShort(this.scores[1]);
            data.writeShort(this.level);
            // savedAt is not refreshed here, so it keeps the time from when the record was created
            // or loaded.
            data.writeUTF(this.savedAt);
            data.writeUTF(this.playerName);
            data.writeUTF(this.location);
            data.writeUTF(this.notes);
            data.flush();
            data.close();
            byte[] bytes = baos.toByteArray();
            // If no record has ID 1, setRecord throws and the catch drops the save silently.
            saveStore.setRecord(1, bytes, 0, bytes.length);
        } catch (Exception e) {
        } finally {
            if (saveStore != null) {
                try {
                    saveStore.closeRecordStore();
                } catch (Exception ex) {
                }
            }
        }

    }
}
