package onyx.cutters.languages.gspgl.commands;

/**
 * Exception indicating that the protocol command requested did not match the
 * data we provided in a ProtocolCommand.
 */
public class InvalidProtocolCommandException extends Exception {}
