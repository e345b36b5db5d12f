/*
 * Reads a brace-structured text file token by token, builds a tree of FParseTreeSet nodes from it,
 * and then answers lookups of strings, numbers and objects. Lookups can go by name, by name and
 * family, or by a path of node names. Callers construct it with a path, call open to create the
 * tokenizer, then call createTree, and query afterwards; close releases the reader. During
 * parsing, stack holds the node that receives values and children, and nestStack holds depth
 * counters for double-brace blocks. Every lookup returns null until a root tree exists.
 */
package onyx.queueagent.util.fparse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.Stack;

import onyx.framework.utils.fparse.FParseTokenizer;
import onyx.framework.utils.fparse.FParseTreeSet;
import onyx.queueagent.JobShufflerDriver;

public class FParse implements Serializable{
    private String strFile;
    private FParseTokenizer stream;
    private BufferedReader reader;
    private FParseTreeSet tree;
    private double flag;
    private int flagVal;
    private StringBuffer strFlag;
    private FParseTreeSet childTree;
    private Stack stack;
    /**
     * True while a '{' has been seen with no identifier, number or flag handled after it; a '}'
     * does not clear it.
     */
    private boolean leftParen;
    private Stack nestStack;
    private int token;
    private boolean ignoreQuote;

    /**
     * Only stores the path; the file is not touched until open.
     */
    public FParse(String strFile){
        this.strFile = strFile;
    }//FParse

    public void open() throws FileNotFoundException{

        File f = new File(strFile);

        // Checks existence first, so a missing path throws before any reader is created, and close
        // then stays a no-op.
        if(!f.exists())
            throw new FileNotFoundException();

        else{

            FileReader reader = new FileReader(strFile);

            this.reader = new BufferedReader(reader);

            stream = new FParseTokenizer(this.reader);

            // Makes '_' a word character, so a name such as job_id comes back as one word token
            // instead of being split at the underscore.
            stream.wordChars('_','_');
        }//else
    }//open

    public void close(){

        // Returns quietly when open never created a reader; an IOException from closing is
        // printed, not thrown.
        if(reader == null)
            return;

        try{
            reader.close();
        }
         catch(IOException io){io.printStackTrace();}

    }//close

    private void doIdentifier(String nodeName){

        leftParen = false;

        FParseTreeSet prev;

        // The root is created lazily on the first identifier and is never cleared, so a second
        // createTree call adds nodes under the same root.
        if(stack.empty()){
            if(tree == null)
                tree = new FParseTreeSet(JobShufflerDriver.A_B_C_D("sonx"), FParseComparator.getInstance());
            prev = tree;
            stack.add(prev);
        }//if
        else
            prev = (FParseTreeSet)stack.peek();

        // Quoted or specially marked tokens become values of the current node instead of opening a
        // child.
        if(stream.getQuote() || stream.getXflag()){

            ignoreQuote = false;

            char[] chArray = stream.sval.toCharArray();

            if(chArray != null && chArray.length > 0){
                // A trailing backtick is turned into a double quote, and ignoreQuote makes
                // createTree skip the next token if it is an empty string.
                if(chArray[chArray.length-1] == '`'){
                    chArray[chArray.length-1] = '"';
                    ignoreQuote = true;
                    prev.addToVector(new String(chArray));
                }//if
                else
                    prev.addToVector(new String(stream.sval));
            }//if
            else
                prev.addToVector(new String(stream.sval));

            // Clears both tokenizer markers so the next token is judged afresh.
            stream.setQuote(false);
            stream.setXflag(false);
        }//if
        else{
            // A plain word, or the number passed in by doNumber, names a new child; pushing it
            // makes later values and children land in it until a '}' pops it.
            if(nodeName == null)
                childTree = new FParseTreeSet(new String(stream.sval), FParseComparator.getInstance());
            else
                childTree = new FParseTreeSet(new String(nodeName), FParseComparator.getInstance());
            prev.add(childTree);//childTree
            stack.add(childTree);//childTree
        }//else
    }//doIdentifier

    private void parseFlag() throws IOException{

        leftParen = false;

        flag = stream.nval;

        // The int cast drops any fraction, e.g. 7.9 becomes 7.
        flagVal = (int) flag;

        // strFlag is shared across calls, so it is emptied before the new flag text is built.
        strFlag.delete(0, strFlag.length());

        strFlag.append(Integer.toString(flagVal));

        try{
            token = stream.nextToken();
        }
        catch(IOException e){
            throw e;
        }//catch

        // A word directly after the flag number is appended to it.
        if(stream.ttype == StreamTokenizer.TT_WORD){
            strFlag.append(stream.sval);
        }//if
        else
            stream.pushBack();

        StringBuffer str = new StringBuffer();

        // Pads to eight characters with leading filler; 7 followed by "ab" gives "7ab" padded with
        // five filler characters.
        if(strFlag.length() < 8){

            // The bound uses strFlag, which does not change inside the loop, so exactly 8 minus
            // its length fillers are added; flag text of 8 or more characters is used unpadded.
            for(int i = 0; i < 8 - strFlag.length(); ++i){
                str.append(JobShufflerDriver.A_B_C_D("1"));
            }//for

            str.append(strFlag);
        }//if
        else
            str = strFlag;

        // With no current node, the padded flag is discarded.
        if(!stack.empty()){
            FParseTreeSet prev = (FParseTreeSet)stack.peek();
            prev.addToVector(str.toString());
        }//if
    }//parseFlag

    private void doLeftParen() throws IOException{

        // Inside a double-brace block, each '{' raises the innermost counter.
        if(!nestStack.empty()){

            Integer val = (Integer)nestStack.pop();

            Integer newVal = new Integer(val.intValue() + 1);

            nestStack.add(newVal);
        }//if

        // A second '{' with nothing handled since the previous one opens a double-brace block with
        // a new counter of 2.
        if(leftParen){

            leftParen = false;

            try{
                // if there are consecutive '{' chars, we need to know inside the {} block if the next token
                // is one of the following {,} or not.
                token = stream.nextToken(); // if token == '{' then consecutive
            }
            catch(IOException e){
                   throw e;
            }//catch

            // The peeked token is pushed back so createTree reads it next, but its type stays in
            // token; the main loop's condition reads token, so a peeked end of file ends parsing.
            stream.pushBack();

            Integer val = new Integer(2);

            nestStack.add(val);

        }//if
        else
            leftParen = true;

    }//doLeftParen

    /**
     * Example: for name { 1 } with no counters, the '}' pops the child made for name. Inside a
     * double-brace block the innermost counter is decremented, the current node is popped only
     * while the counter stays at 2 or more, and the counter is dropped at 0, so the block's own
     * braces pop no node.
     */
    private void doRightParen(){

        if(!nestStack.empty()){

            Integer val = (Integer)nestStack.pop();

            Integer newVal = new Integer(val.intValue() - 1);

            nestStack.add(newVal);
        }//if

        if(nestStack.empty() && !stack.empty()){
            stack.pop();
        }//if
        else{

            Integer val = null;

            if(!nestStack.empty())
                val = (Integer)nestStack.peek();

            if(val != null)
                if(val.intValue() >= 2 && !stack.empty())
                    stack.pop();

            if(val != null && val.intValue() == 0 && !nestStack.empty())
                nestStack.pop();
        }//else
    }//doRightParen

    private void doNumber() throws IOException{

        double d = stream.nval;

        leftParen = false;

        // Looks one token ahead to see whether the number names a block; a flag set before the
        // lookahead is set again afterwards.
        try{
            boolean f = stream.getFlag();
            token = stream.nextToken();
            if(f)
                stream.setFlag(true);
        }
        catch(IOException e){
               throw e;
        }//catch

        // Pushing back lets createTree handle the peeked token normally on its next read.
        stream.pushBack();

        // A number followed by a brace names a child node.
        if(token == '{'){
            String str = Integer.toString((int)stream.nval);
            doIdentifier(str);
        }//if
        else{

            // Otherwise the number is stored as a Double value of the current node, or dropped
            // when no node exists yet.
            if(!stack.empty()){
                FParseTreeSet prev = (FParseTreeSet)stack.peek();
                prev.addToVector(new Double(d));
            }//if
        }//else
    }//doNumber

    /**
     * Needs a successful open first, since stream is set only there. Parsing state is reset here,
     * but tree is not. A read error is printed and ends parsing, keeping whatever was built so
     * far.
     */
    public void createTree(){

        flag = 0.0;

        stack = new Stack();

        leftParen = false;

        nestStack = new Stack();

        strFlag = new StringBuffer();

        try{
            do{

                token = stream.nextToken();

                // The flag test comes first, so a token the tokenizer marks as a flag is parsed as
                // one whatever its type.
                if(stream.getFlag()){ //flag

                    parseFlag();

                }//flag
                else if(token == '{'){

                    doLeftParen();

                }//if
                else if(stream.ttype == StreamTokenizer.TT_WORD || stream.ttype == '"'){ //identifier

                    // An empty string directly after a backtick-ended value is skipped once, and
                    // ignoreQuote is then cleared.
                    if(stream.sval.length() == 0 && ignoreQuote){
                    }//if
                    else{
                        doIdentifier(null);
                    }//else
                    if(stream.sval.length() == 0 && ignoreQuote)
                        ignoreQuote = false;
                }//if
                else if(token == '}'){

                    doRightParen();
                }//if
                else if(stream.ttype == StreamTokenizer.TT_NUMBER){ //number
                    doNumber();
                }//else if
            }while(token != StreamTokenizer.TT_EOF);
        }//try
        catch(IOException e){
            System.out.println(e);
        }//catch

        if(!stack.empty())
            stack.pop();
    }//createTree

    public String getFileName(){
        return strFile;
    }//getFileName

    /**
     * Name and name-plus-family lookups delegate to the root and return null before createTree has
     * built it.
     */
    public Object[] getObjects(String name){     
        if(tree == null)
            return null;
        return tree.getObjects(name);
    }//getObjects

    public Object[] getObjects(String name, int family){   
        if(tree == null)
            return null;
        return tree.getObjects(name, family);
    }//getObjects

    /**
     * Path form: findTopTree locates the node holding the last name, and the last name is then
     * looked up there.
     */
    public Object[] getObjects(String[] nodes, int family){

        FParseTreeSet target = findTopTree(nodes);

        if(target == null)
            return null;

        return target.getObjects(nodes[nodes.length-1], family); 
    }//getObjects

    public double[] getValues(String name){
        if(tree == null)
            return null;
        return tree.getValues(name);
    }//getValues

    public double[] getValues(String name, int family){
        if(tree == null) 
            return null;
        return tree.getValues(name, family);
    }//getValues

    public double[] getValues(String[] nodes){

        FParseTreeSet target = findTopTree(nodes);

        if(target == null)
            return null;

        return target.getValues(nodes[nodes.length-1]);
    }//getValues

    public double[] getValues(String[] nodes, int family){

        FParseTreeSet target = findTopTree(nodes);

        if(target == null)
            return null;

        return target.getValues(nodes[nodes.length-1], family); 
    }//getValues

    public Double getValue(String name){
        if(tree == null) 
            return null;
        return tree.getValue(name);
    }//getValue

    public Double getValue(String name, int family){
        if(tree == null)
            return null;
        return tree.getValue(name, family);
    }//getValue

    public Double getValue(String[] nodes){

        FParseTreeSet target = findTopTree(nodes);

        if(target == null)
            return null;

        return target.getValue(nodes[nodes.length-1]);
    }//getValue

    public Double getValue(String[] nodes, int family){

        FParseTreeSet target = findTopTree(nodes);

        if(target == null) 
            return null;

         return target.getValue(nodes[nodes.length-1], family);
    }//getValue

    public String[] getStrings(String name){
        if(tree == null) 
            return null;
        return tree.getStrings(name);
    }//getStrings

    public String[] getStrings(String name, int family){
        if(tree == null) 
            return null;
        return tree.getStrings(name, family);
    }//getStrings

    /**
     * Treats the strings under nodeA and the strings at the nodes path as parallel lists, and
     * takes the entry at the first index where nodeA holds val. Example: nodeA gives [x, y], val
     * is y and the path gives [p, q], so the result is q. No match, an index past the second list,
     * or an empty result gives null.
     */
    public String getString(String[] nodes, int family, String nodeA, String val, int aFamily){
 
        String str = null;

        if(tree == null)
            return null;

        String[] valA = getStrings(nodeA, aFamily);
        if(valA == null)
            return null;

        String[] valB = getStrings(nodes, family);

        if(valB == null || valB.length == 0)
            return null;

        for(int i = 0; i < valA.length; ++i){
            if(valA[i].equals(val)){
                if(i < valB.length){
                    str = valB[i];
                    break;
                }//if
            }//if
        }//for

        if(str == null || str.length() == 0)
            return null;

        return str;
    }//getString

    /**
     * Same parallel-list match as getString, but it returns the number at the matching index;
     * dFlag tells a found 0.0 apart from no match.
     */
    public Double getValue(String[] nodes, int family, String nodeA, String val, int aFamily){

        double d=0.0;
        boolean dFlag = false;

        if(tree == null)
            return null;

        String[] valA = getStrings(nodeA, aFamily);

        if(valA == null) 
            return null;

        double[] valB = getValues(nodes, family);

        if(valB == null || valB.length == 0)
            return null;

        for(int i = 0; i < valA.length; ++i){
            if(valA[i].equals(val) && i < valB.length){

                // As in getString, the index is checked against valB's length.
                d = valB[i];
                dFlag = true;
                break;
            }//if
        }//for

        if(!dFlag)
            return null;

        return new Double(d);
    }//getValue

    /**
     * Object form of the same parallel-list match, using getObjects for the second list.
     */
    public Object getObject(String[] nodes, int family, String nodeA, String val, int aFamily){
        Object obj = null;
        boolean objFlag = false;

        if(tree == null)
            return null;

        String[] valA = getStrings(nodeA, aFamily);

        if(valA == null) 
            return null;

        Object[] valB = getObjects(nodes, family);
        if(valB == null || valB.length == 0) 
            return null;

        for(int i = 0; i < valA.length; ++i){
            if(valA[i].equals(val) && i < valB.length){

                obj = valB[i];
                objFlag = true;
                break;
            }//if
        }//for

        if(!objFlag)
            return null;

        return obj;
    }//getObject

    public String[] getStrings(String[] nodes){

        FParseTreeSet target = findTopTree(nodes);

        if(target == null) 
            return null;

        return target.getStrings(nodes[nodes.length-1]);
    }//getStrings

    public String[] getStrings(String[] nodes, int family){

        FParseTreeSet target = findTopTree(nodes);

        if(target == null) 
            return null;

        return target.getStrings(nodes[nodes.length-1], family);
    }//getStrings

    public String getString(String name){
        if(tree==null) 
            return null;
        return tree.getString(name);
    }//getString

    public String getString(String name, int family){
        if(tree == null) 
            return null;
        return tree.getString(name, family);
    }//getString

    public String getString(String[] nodes, int family){

        FParseTreeSet target = findTopTree(nodes);

        if(target == null) 
            return null;

        return target.getString(nodes[nodes.length-1], family);
    }//getString

    public String getString(String[] nodes){

        FParseTreeSet target = findTopTree(nodes);

        if(target == null)
            return null;

        return target.getString(nodes[nodes.length-1]);
    }//getString

    // walks down the path and returns the parent of the last node, or null if the path does not exist
    private FParseTreeSet findTopTree(String[] nodes){

        // A null or empty path returns null, so callers never index nodes[nodes.length-1] on an
        // empty array.
        if(nodes == null || nodes.length == 0)
            return null;

        FParseTreeSet target = tree;
        int n = 0;

        while(target != null && n < nodes.length){

            // At the last name, the walk stops on the current node if that name is its child.
            // Otherwise descending yields null, so a missing last name returns null. Example: [a,
            // b, c] returns b when b has a child c.
            if(n + 1 == nodes.length){
                if(target.findTreeByNodeName(nodes[n]) != null)
                    break;
            }//if

            target = target.findTreeByNodeName(nodes[n++]);

        }//while

        return target;
    }//findTopTree

} //FParse
