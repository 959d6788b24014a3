package com.elsavia.tagent;

/**
 * What the host hands the agent's file model and uploader: the secret the event file's key is
 * derived from.
 */
public class AgentProxy {
    /**
     * Package-private: only the agent's own classes read it.
     */
    final String secret;

    public AgentProxy(String secret) {
        this.secret = secret;
    }
}
