package server;

/**
 * Part of the backend stand-in: answers one command (one ECmd) of a ClientItem.
 */
public interface Handler {

    Reply handle(Call call) throws Exception;
}
