/*
 * Holds one ink entry of a status report as raw strings, filled in field by field by the XML
 * parser.
 */
package onyx.core.printer.hp8000;

public class InkRecord {
    public String slot;
    public String color;
    public String type;
    public String status;
    public String oemCode;
    public String totalAmount;
    public String totalAmountUnits;
    public String usedAmount;
    public String usedAmountUnits;
    public String genuine;
    public String manufactureDate;
    public String expirationDate;
}
