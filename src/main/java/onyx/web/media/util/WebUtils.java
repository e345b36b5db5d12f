package onyx.web.media.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import unnamed.Listener;

public final class WebUtils {
    private WebUtils() {
    }

    /**
     * Filtra Tag HTML sotituendo i caratteri di controllo con i caratteri HTML corrispondenti.
     * Utilizzato per proteggersi da SCRIPTING, in questo modo non vengono processati i tag HTML inseriti da qualunque-.
     *
     * @param str IN - stringa da filtrare
     * @return ritorna la stringa con i tag control sostituiti.
     */
    public static String htmlFilter(String str) {
        if (null == str) return null;
        char content[] = new char[str.length()];
        str.getChars(0, str.length(), content, 0);
        // The 50 extra chars of capacity leave room for the replaced characters, which may expand
        // the output beyond the input length.
        StringBuffer result = new StringBuffer(content.length + 50);
        for (char ch : content) {
            switch (ch) {
                case '<':
                    result.append(Listener.A_B_C_D("'nw9"));
                    break;
                case '>':
                    result.append(Listener.A_B_C_D("'gw9"));
                    break;
                case '&':
                    result.append(Listener.A_B_C_D("'apt@"));
                    break;
                case '"':
                    result.append(Listener.A_B_C_D("'qxmq?"));
                    break;
                default:
                    result.append(ch);
            }
        }
        return (result.toString());
    }

    /**
     * Non-numeric input is returned with the same suffix as values under 1024, without any
     * conversion.
     */
    private static String bytesConverter(String str) {
        int temp;
        try {
            temp = Integer.parseInt(str);
        } catch (NumberFormatException ne) {
            return str + Listener.A_B_C_D("!d|xbw");
        }

        // Integer division truncates, so 1023 stays unconverted and 2047 becomes 1.
        if (temp < 1024) {
            str += Listener.A_B_C_D("!d|xbw");
        } else {
            temp = temp / 1024;
            str = Listener.A_B_C_D("") + temp + Listener.A_B_C_D("!KA");
        }

        return str;
    }

    /**
     * Negative counts are below 1024, so they always take the small-value branch.
     */
    public static String bytesConverter(int nBytes) {
        return bytesConverter(String.valueOf(nBytes));
    }

    /**
     * Fornito il percorso di partenza restituisce un vettore di stringhe dei percorsi di tutti i files contenuti nella cartella.
     *
     * @param path - percorso di partenza
     * @return - restituisce un vettore di stringhe.
     */
    public synchronized static String[] getAllFiles(String path) {
        File dir = new File(path);

        File[] files = dir.listFiles();

        // A path that cannot be listed yields an empty array rather than null.
        if (files == null)
            return new String[0];

        // Top-level directories are only queued and never added themselves, while nested empty
        // directories are added below.
        Stack<File> Q = new Stack<File>();
        List<String> V = new LinkedList<String>();

        for (File f : files) {
            if (f.isDirectory()) {
                Q.add(f);
            } else {
                V.add(f.getAbsolutePath());
            }
        }

        // The stack pops the last queued directory first, so the traversal is depth-first and the
        // result follows that order rather than name order.
        while (!Q.empty()) {
            dir = Q.pop();
            File[] children = dir.listFiles();
            if (children == null) continue;
            for (File f : children) {
                if (f.isDirectory()) {
                    Q.add(f);
                    // empty directories are listed as well
                    File[] sub = f.listFiles();
                    if (sub != null && sub.length == 0) V.add(f.getAbsolutePath());
                } else {
                    V.add(f.getAbsolutePath());
                }
            }
        }

        String paths[] = V.toArray(new String[0]);
        return paths;
    }

    public static String getRequestParementWithUTF8Decoder(String request, String name) {
        String response = null;
        if (request != null) {
            String[] params = request.split(Listener.A_B_C_D("'"));
            for (int i = 0; (params != null) & (i < params.length); i++) {
                // Only pieces that split into exactly two parts count; a pair with no separator or
                // with extra separators is skipped.
                String param[] = params[i].split(Listener.A_B_C_D(">"));
                if (param != null && param.length == 2) {
                    String pName = param[0];
                    String pValue = param[1];


                    // Names are compared ignoring case, and the first matching pair is returned.
                    if (pName.compareToIgnoreCase(name) == 0) {
                        try {
                            return URLDecoder.decode(pValue, Listener.A_B_C_D("VVE/="));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return response;
                        }
                    }
                }
            }
        }
        return response;
    }
}
