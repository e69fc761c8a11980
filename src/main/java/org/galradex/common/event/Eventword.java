/*
 * Holds one mutable word string, set when constructed and replaceable through setName.
 */
package org.galradex.common.event;

public class Eventword
{
    private String name;

    public Eventword(String word) {
        this.name = word;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
