/*
 * Serializable entry for one game server: its id, display name and zone flag, delivered inside a
 * ServerBean list. The zone is a string code, so comparisons against it must use string values.
 */
package com.challenge.book.bean;

import java.io.Serializable;

public class ServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name; // 区服名称
    private String gameZone; // 0 网通, 1 电信

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGameZone() {
        return gameZone;
    }

    public void setGameZone(String gameZone) {
        this.gameZone = gameZone;
    }
}
