/*
 * Describes an ink by a type string, a name and a durability value. It also converts between an
 * ink type number and a name formed from the fixed prefix TYPE_NAME followed by that number.
 */
package onyx.printer;

public class InkType implements Cloneable {
    /**
     * Prefix shared by getInkTypeName and getInkTypeNum, which depend on its length.
     */
    private static String TYPE_NAME = AbstractCMSFile$1.A_B_C_D("");
    private String type;
    private String name;
    private double durability;
    
    public InkType(String type, String name, double durability) {
        this.type = type;
        this.name = name;
        this.durability = durability;
    }
    
    protected InkType(InkType inktype) {
        this(inktype.type, inktype.name, inktype.durability);
    }
    
    /**
     * Appends the decimal number to the prefix; negative numbers keep their minus sign.
     */
    public static String getInkTypeName(int inkType) {
        return TYPE_NAME + new Integer(inkType).toString();
    }
    
    /**
     * Inverse of getInkTypeName: it drops as many leading characters as the prefix has and parses
     * the rest without checking that the prefix matches. For a name built by getInkTypeName(3),
     * the rest is "3", so the result is 3. A name shorter than the prefix throws
     * StringIndexOutOfBoundsException, and non-digit text throws NumberFormatException.
     */
    public static int getInkTypeNum(String name) {
        return Integer.parseInt(name.substring(TYPE_NAME.length()));
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public String getType() {
        return type;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setDurability(double dur) {
        durability = dur;
    }
    
    public double getDurability() {
        return durability;
    }
    
    public String toString() {
        return getName();
    }
    
    public InkType clone() {
        try {
            InkType clone = (InkType)super.clone();
            clone.type = this.type;
            clone.name = this.name;
            clone.durability = this.durability;

            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
    
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InkType) {
            InkType in = (InkType)obj;
            
            // Durability is compared with the exact double != operator.
            if (durability != in.durability) { return false; }
            
            if (name != null && in.name != null){
                if (!name.equals(in.name)) { return false; }
            } else if (name != null || in.name != null) { return false; }
            
            if (type != null && in.type != null) {
                if (!type.equals(in.type)) { return false; }
            } else if (type != null || in.type != null) { return false; }
            
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        int key = 17;
        // Folds the 64-bit pattern of the double into an int by XOR-ing its upper and lower
        // halves.
        long v = Double.doubleToLongBits(durability);
        
        key = 37 * key + (int)(v ^ (v >>> 32));
        key = 37 * key + (name == null ? 0 : name.hashCode());
        key = 37 * key + (type == null ? 0 : type.hashCode());
        
        return key;
    }
}
