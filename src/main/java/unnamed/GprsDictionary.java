/*
 * Loads a bundled pack of carrier names, each with a list of access-point entries, and serves them
 * by carrier name. getEntries lists the entry names after a leading empty string. getEntry returns
 * one entry by index, or null for -1.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class GprsDictionary {

    public GprsDictionary() {
        try {
            // Pack layout: a carrier count byte, then for each carrier a UTF name and an entry
            // count byte. Each entry has a UTF name, a type byte, UTF number and text, and a UTF
            // info string only when the type is 1.
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/com/mopoclient/res/gprs.pak"));

            // read() returns a single unsigned byte, so the pack can hold at most 255 carriers and
            // 255 entries per carrier.
            int count = stream.read();

            names = new String[count];
            entries = new GprsEntry[count][];
            for (int i = 0; i < count; i++) {
                names[i] = stream.readUTF();
                int entryCount = stream.read();
                entries[i] = new GprsEntry[entryCount];
                for (int j = 0; j < entryCount; j++) {
                    entries[i][j] = new GprsEntry();

                    entries[i][j].name = stream.readUTF();
                    entries[i][j].type = stream.read();
                    entries[i][j].number = stream.readUTF();
                    entries[i][j].text = stream.readUTF();
                    if (entries[i][j].type == 1) {
                        entries[i][j].info = stream.readUTF();
                    }
                }
            }
            stream.close();
        } catch (IOException ex) {
            // An IOException is only printed, so arrays read before it stay partly filled.
            System.out.println(ex.toString());
        }
    }

    public String[] getEntries(String carrierName) {
        int index;
        if ((index = indexOf(carrierName)) != - 1) {
            // The extra first slot holds "", so for a known carrier entry i appears at position
            // i+1. An unknown carrier gets only the empty string.
            String[] entryArray = new String[entries[index].length + 1];
            entryArray[0] = "";
            for (int i = 0; i < entries[index].length; i++) {
                entryArray[i + 1] = entries[index][i].name;
            }
            return entryArray;
        }
        return new String[] { ""};
    }

    public GprsEntry getEntry(String carrierName, int selectedAp) {
        int index = indexOf(carrierName);
        // -1 returns null; any other value indexes the carrier's entries directly.
        if (selectedAp != - 1) {
            return entries[index][selectedAp];
        } else {
            return null;
        }
    }

    private int indexOf(String carrierName) {
        for (int i = 0; i < names.length; i++) {
            if (carrierName.equals(names[i])) {
                return i;
            }
        }
        return - 1;
    }

    public String names[];
    private GprsEntry entries[][];
    /**
     * A shared holder that no code in this class assigns.
     */
    public static GprsDictionary instance;
}
