/*
 * Scores one labeled item by counting set bits in random integers. RegProcess allocates per-set
 * arrays of SetSize entries. IField then records, for each set, the ones count and how far its
 * percentage lies from 50, and averages over the sets. With SecondGeneration, four passes run and
 * the last three are averaged. RWSManager sorts items by MeanDeviationSqr and reads back the label
 * in value.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield;

public class REG_MatrixItem {
    public float[] DeviationSet;
    public int[] NumOnesSet;

    public float MeanDeviation;
    public int MeanDeviationSqr;

    int capacity;
    String value;


    public float[] getDeviationSet() {
        return DeviationSet;
    }

    public void setDeviationSet(float[] deviationSet) {
        DeviationSet = deviationSet;
    }

    public int[] getNumOnesSet() {
        return NumOnesSet;
    }

    public void setNumOnesSet(int[] numOnesSet) {
        NumOnesSet = numOnesSet;
    }

    public float getMeanDeviation() {
        return MeanDeviation;
    }

    public void setMeanDeviation(float meanDeviation) {
        MeanDeviation = meanDeviation;
    }

    public int getMeanDeviationSqr() {
        return MeanDeviationSqr;
    }

    public void setMeanDeviationSqr(int meanDeviationSqr) {
        MeanDeviationSqr = meanDeviationSqr;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public REG_MatrixItem(String val, int p) {
        value = val;
    }

    public REG_MatrixItem(String val) {
        value = val;
    }


    public void RegProcess(RandomCSharp Rand, int SetSize, int Iterations, boolean SecondGeneration) {

        // The arrays are reallocated on every call, and each IField pass overwrites every entry,
        // so after a second-generation run they hold only the last pass.
        DeviationSet = new float[SetSize];

        NumOnesSet = new int[SetSize];

        if (SecondGeneration) {
            // the first pass is discarded
            IField(Rand, SetSize, Iterations);
            IFieldItemModal temp = IField(Rand, SetSize, Iterations);
            IFieldItemModal temp1 = IField(Rand, SetSize, Iterations);
            IFieldItemModal temp2 = IField(Rand, SetSize, Iterations);

            // The float mean is a true average. The squared one uses integer division: 10, 11 and
            // 12 give 33/3 = 11, while 10, 10 and 11 give 31/3 = 10.
            MeanDeviation = ((temp.meanDeviation + temp1.meanDeviation + temp2.meanDeviation) / 3);
            MeanDeviationSqr = ((temp.meanDeviationSqr + temp1.meanDeviationSqr + temp2.meanDeviationSqr) / 3);
        } else {

            IFieldItemModal temp = IField(Rand, SetSize, Iterations);
            MeanDeviation = temp.meanDeviation;
            MeanDeviationSqr = temp.meanDeviationSqr;

        }

    }


    IFieldItemModal IField(RandomCSharp Rand, int SetSize, int Iterations) {
        //
        // Run the requested number of iterations, broken out into
        // sets.  This is done to make it easier to extract statistics
        // from each set calculated.
        //
        float barchartpercent = 100;
        float zeropoint = 50;

        float sum = 0F;
        int sumSqr = 0;

        // RegProcess must allocate the arrays first; their length sets the number of sets.
        for (int iSet = 0; iSet < DeviationSet.length; ++iSet) {
            // each integer supplies 32 bits, so Iterations / 8 / 4
            // integers are drawn for the set

            int MacroElements = Iterations / 8 / 4;

            int onescount = 0;

            // With Iterations 1024, 32 integers of 32 bits are drawn, so onescount is at most
            // 1024.
            for (int j = 0; j < MacroElements; ++j) {
                int rn = Rand.nextInt();

                onescount += SparseBitcount(rn);
            }

            NumOnesSet[iSet] = onescount;

            // then once tallied for the set, calculate percentage
            // and its distance from the zero point
            DeviationSet[iSet] = (float) Math.abs((double) onescount / Iterations * barchartpercent - zeropoint);
            // For 500 ones out of 1024, the stored deviation is |48.83 - 50| = 1.17. The squared
            // term below adds (512 - 500)² = 144 to sumSqr.
            sum += DeviationSet[iSet];

            // distance calculations
            double distance = Math.abs(Iterations / 2 - onescount);

            //Square the difference
            sumSqr = (int) (sumSqr + distance * distance);

        }

        // Both means divide by the set count. The squared one truncates, so sums of 1440 and 1449
        // over 10 sets both give 144.
        float meanDeviation = sum / DeviationSet.length;
        int meanDeviationSqr = sumSqr / DeviationSet.length;

        return new IFieldItemModal(meanDeviation, meanDeviationSqr);
    }

    public String description() {
        StringBuilder sb = new StringBuilder();
        StringBuilder deviations = new StringBuilder();
        StringBuilder numOnes = new StringBuilder();

        // Printing follows capacity rather than the array length. capacity is 0 until setCapacity
        // is called, so the arrays then print empty.
        for (int i = 0; i < capacity; i++) {
            deviations.append(DeviationSet[i] + ", ");
            numOnes.append(NumOnesSet[i] + ", ");
        }
        sb.append("value:" + value + "\n");
        sb.append("payLoad:10\n");
        sb.append("DeviationSet:[" + capacity + "] [" + deviations + "nil]\n");
        sb.append("NumOnesSet:[" + capacity + "] [" + numOnes + "nil]\n");
        sb.append("MeanDeviation:" + MeanDeviation + "\n");
        sb.append("MeanDeviationSqr:" + MeanDeviationSqr + "\n");
        return sb.toString();
    }

    // counts the set bits by clearing the lowest one on each pass
    public int SparseBitcount(int n) {
        int count = 0;

        while (n != 0) {
            count++;
            // Example: 12 (binary 1100) becomes 8, then 0, so count is 2. For negative n the loop
            // still ends once all 32 bits are clear.
            n &= (n - 1);
        }
        return count;
    }

}
