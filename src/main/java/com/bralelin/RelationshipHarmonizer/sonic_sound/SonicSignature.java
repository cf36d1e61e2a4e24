/*
 * Plain data holder for one sonic signature: an id, an RWS value, three float timings, a bottom
 * layer and a TB value, each a public field with a getter and setter. description renders every
 * field as multi-line text for logs and test reports.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound;

public class SonicSignature {


    public int Id;
    public int RWS;
    public float NoteLength;
    public float NotePause;
    public float SeqPause;
    public int BottomLayer;
    public int TB;



    public String description()
    {
        // Object's toString, so the text shows the class name and the hash in hex.
        String BaseDescription = super.toString();
        // %08x pads the hash to eight hex digits, so a hashCode of 0x1a2b prints as 00001a2b.
        StringBuilder FullDescription = new StringBuilder(String.format("%08x: (", hashCode()) + BaseDescription + ") { \n");
        FullDescription.append("Id = " + Id + ",\n");
        FullDescription.append("RWS = " + RWS + ",\n");
        FullDescription.append("NoteLength = " + NoteLength + ",\n");
        FullDescription.append("NotePause = " + NotePause + ",\n");
        FullDescription.append("SeqPause = " + SeqPause + ",\n");
        // Only BottomLayer is wrapped in single quotes; anything that parses this text must allow
        // for that.
        FullDescription.append("BottomLayer = '" + BottomLayer + "',\n");
        FullDescription.append("TB = " + TB + ",\n");


        FullDescription.append("}\n");


        return FullDescription.toString();

    }


    //=====Getter or Setter


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getRWS() {
        return RWS;
    }

    public void setRWS(int RWS) {
        this.RWS = RWS;
    }

    public float getNoteLength() {
        return NoteLength;
    }

    public void setNoteLength(float noteLength) {
        NoteLength = noteLength;
    }

    public float getNotePause() {
        return NotePause;
    }

    public void setNotePause(float notePause) {
        NotePause = notePause;
    }

    public float getSeqPause() {
        return SeqPause;
    }

    public void setSeqPause(float seqPause) {
        SeqPause = seqPause;
    }

    public int getBottomLayer() {
        return BottomLayer;
    }

    public void setBottomLayer(int bottomLayer) {
        BottomLayer = bottomLayer;
    }

    public int getTB() {
        return TB;
    }

    public void setTB(int TB) {
        this.TB = TB;
    }


}
