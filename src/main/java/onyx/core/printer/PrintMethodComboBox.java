package onyx.core.printer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;

import onyx.core.admin.AboutTab;

public class PrintMethodComboBox extends JComboBox {
    private Map<PrintMethod, ComboEntry> lookupMap =
        Collections.synchronizedMap(new HashMap<PrintMethod, ComboEntry>());

    /**
     * Creates a combo box listing the supported print methods, or NONE if
     * there are no supported print methods.
     */
    public PrintMethodComboBox() {
        Collection<PrintMethod> printMethods = PrintMethod.getSupportedPrintMethods();

        for (PrintMethod method : printMethods)
            addPrintMethod(method);

        if (printMethods.size() == 0)
            addPrintMethod(PrintMethod.NONE);
    }

    /**
     * Creates a combo box listing the given print methods.
     */
    public PrintMethodComboBox(Collection<PrintMethod> validMethods) {
        for (PrintMethod method : validMethods)
            addPrintMethod(method);
    }

    /**
     * Adds the specified method to the list.
     *
     * @param method
     *            PrintMethod -- the print method to add.
     */
    public void addPrintMethod(PrintMethod method) {
        if (lookupMap.containsKey(method) == false) {
            ComboEntry entry = new ComboEntry(method);

            lookupMap.put(method, entry);

            addItem(entry);
        }
    }

    public void removePrintMethod(PrintMethod method) {
        if (lookupMap.containsKey(method)) {
            removeItem(lookupMap.get(method));

            lookupMap.remove(method);
        }
    }

    public void setSelectedItem(Object item) {
        if (item instanceof PrintMethod) {
            PrintMethod method = (PrintMethod) item;

            if (lookupMap.containsKey(method))
                super.setSelectedItem(lookupMap.get(method));
            else
                super.setSelectedItem(item);
        } else
            super.setSelectedItem(item);
    }

    /**
     * Get the currently selected print method for this JComboBox.
     *
     * @return the currently selected method or null if there isn't a selected
     *         method.
     */
    public PrintMethod getSelectedMethod() {
        PrintMethod retVal = null;
        Object selectedItem = getSelectedItem();

        if (selectedItem != null) {
            retVal = ((ComboEntry) selectedItem).getMethod();
        }

        return retVal;
    }

    /**
     * A private helper class who's sole purpose in life is provide getting the
     * internationalize toString value of the PrintMethod.
     */
    private static class ComboEntry {
        private final PrintMethod method;

        public ComboEntry(PrintMethod method) {
            this.method = method;
        }

        @Override
        public String toString() {
            String retVal;

            switch (method) {
                case PRINT_DIRECT:
                    retVal = getString(AboutTab.A_B_C_D(""));

                    break;
                case RIP_QUEUE:
                    retVal = getString(AboutTab.A_B_C_D(""));

                    break;
                case IMAGE_WRITER:
                    retVal = getString(AboutTab.A_B_C_D(""));

                    break;
                case SYSTEM_DRIVER:
                    retVal = getString(AboutTab.A_B_C_D(""));

                    break;
                case SCREEN_PRINTER:
                    retVal = getString(AboutTab.A_B_C_D(""));

                    break;
                case NONE:
                    retVal = getString(AboutTab.A_B_C_D(""));

                    break;
                default:
                    retVal = method.toString();

                    break;
            }

            return retVal;
        }

        public PrintMethod getMethod() {
            return method;
        }

        private String getString(String id) {
            return PrintUtils.getString(id);
        }
    }
}
