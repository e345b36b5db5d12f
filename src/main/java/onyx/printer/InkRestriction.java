/*
 * Pairs a channel name with an integer restriction value; the value can be changed after
 * construction, but the channel cannot. equals and hashCode use both fields and handle a null
 * channel. clone gives a field-for-field copy.
 */
package onyx.printer;

public class InkRestriction implements Cloneable {
    private String channel;
    private int restriction;
    
    public InkRestriction(String chnl, int res) {
        channel = chnl;
        restriction = res;
    }

    public String getChannel() {
        return channel;
    }

    public int getRestriction() {
        return restriction;
    }

    public void setRestriction(int newres) {
        restriction = newres;
    }
    
    public String toString() { 
        // The channel, a fixed separator from A_B_C_D, then the number; a null channel appears as
        // the text null.
        return channel+AbstractCMSFile$1.A_B_C_D("!")+restriction; 
    }
    
    public InkRestriction clone() {
        try {
            // super.clone already copies both fields; the two assignments set the same values
            // again.
            InkRestriction clone = (InkRestriction)super.clone();
            clone.channel = this.channel;
            clone.restriction = this.restriction;

            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InkRestriction) {
            InkRestriction in = (InkRestriction)obj;
            
            if (restriction != in.restriction) { return false; }
            
            if (channel != null && in.channel != null) {
                if (!channel.equals(in.channel)) { return false; }
            } 
            
            else if (channel != null || in.channel != null) { return false; }
            
            return true;
        }
        
        return false;
    }
    
    public int hashCode() {
        int key = 17;
        
        key = 37 * key + restriction;
        key = 37 * key + (channel == null ? 0 : channel.hashCode());
        
        return key;
    }
}
