/*
 * One shared comparator, created once, is given to every FParseTreeSet that FParse builds; compare
 * returns -1 for any two arguments.
 */
package onyx.queueagent.util.fparse;

import java.util.Comparator;

class FParseComparator implements Comparator{
    private static final FParseComparator comp = new FParseComparator();
    private FParseComparator(){
    }//FParseComparator

    public static final FParseComparator getInstance(){
        return comp;
    }//getInstance

    public int compare(Object a, Object b){
        return -1;
    }//compare
}//FParseComparator
