/*
 * Reads a whole text file into one string and writes a string to a file, reporting failure through
 * the return value instead of exceptions.
 */
package myutils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;

public class file {

    public static String read(String filePath) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
            String s = null;
            // Each line is trimmed and joined with no separator, so line breaks and surrounding
            // whitespace disappear.
            while ((s = br.readLine()) != null) {
                sb.append(s.trim());
            }
        } catch (Exception e) {
            // On any read error the partial text is discarded and "" is returned.
            sb.setLength(0);
        }
        return sb.toString();
    }

    public static boolean write(String filePath, String content) {
        // FileWriter without an append flag replaces any existing content.
        try (FileWriter fw = new FileWriter(filePath)) {
            fw.write(content);
            fw.flush();
            return true;
        } catch (Exception e) {
            LogToFile.d("写入数据", e.getMessage());
            return false;
        }
    }
}
