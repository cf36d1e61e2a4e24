/*
 * Wraps a RandomCSharp and hands that one generator to every REG_MatrixItem it processes, so items
 * run through the same REG share one random stream. Seed changes the stream for all later runs.
 * RWSManager seeds it once, then calls ProcessList for each circle.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield;

import java.util.ArrayList;
import java.util.Arrays;

public class REG {

    REG_MatrixItem[] items;
    String[] name;

    RandomCSharp Rand;

    public REG(String[] Name, REG_MatrixItem[] Values) {
        name = Name;
        items = Values;
    }

    public String[] Name() {
        return name;
    }

    public String description() {
        StringBuilder sb = new StringBuilder();
        sb.append("name: " + Arrays.toString(name) + "\n");
        // Needs items from the array constructor; each item is listed under its array position.
        sb.append("items: [" + items.length + "u] {\n");
        int i = 0;
        for (REG_MatrixItem item : items) {
            sb.append("" + i + "=>{\n" + item.description() + "\n}\n");
            i++;
        }
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Only this constructor and the int one create Rand; Seed and Process dereference it, so they
     * need an instance built this way.
     */
    public REG() {
        Rand = new RandomCSharp();
    }

    public REG(int Value) {
        Rand = new RandomCSharp(Value);
    }

    public void Seed(int Value) {
        Rand.Seed(Value);
    }

    public void Process(REG_MatrixItem item, int SetSize, int Iterations, boolean SecondGeneration) {
        item.RegProcess(Rand, SetSize, Iterations, SecondGeneration);
    }

    public void ProcessList(ArrayList<REG_MatrixItem> vms, int SetSize, int Iterations, boolean SecondGeneration) {
        for (REG_MatrixItem vm : vms) {
            vm.RegProcess(Rand, SetSize, Iterations, SecondGeneration);
        }
    }
}
