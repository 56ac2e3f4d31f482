/*
 * Plays short sound and music clips through the MMAPI Manager and Player classes, using a fixed
 * table of three clip slots. registerClip fills a slot with a resource path and a loop count. play
 * creates the Player lazily on its first use, choosing the content type from the file extension
 * and from what the device reported as supported in the constructor. play also keeps to two
 * limits: one MIDI clip at a time, and, on devices without mixing, no new clip while any other is
 * playing. pauseAll and resumeAll save and restore the set of playing slots around an
 * interruption, and releaseAll closes the Players but keeps the slot data so that play can rebuild
 * them.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    /**
     * Each non-null entry is an Object[7] clip record: 0 resource path, 1 Player, 3 kind Byte, 4
     * VolumeControl, 5 loop count Byte, 6 optional start media time Long. Entry 2 is only ever
     * cleared, in releaseAll.
     */
    private Object[] slots;
    /**
     * Parallel to slots; filled by pauseAll and consumed by resumeAll.
     */
    private boolean[] wasPlaying;
    private boolean amrSupported;
    private boolean amrWbSupported;
    private boolean midiSupported;
    private boolean mixingSupported;
    public boolean muted;
    private int volume = 100;
    /**
     * Kinds are compared with == against these shared instances, so a record's kind must be one of
     * these objects, not a new Byte with the same value.
     */
    private static Byte KIND_AMR = new Byte((byte) 0);
    private static Byte KIND_MIDI = new Byte((byte) 1);
    private static Byte KIND_AMR_WB = new Byte((byte) 2);

    /**
     * clipIndex must be 0 to 2 to fit the three-slot table. Only .mid clips get a kind here; other
     * clips have none until play builds their Player. loops is narrowed to a byte, so -1 stays -1,
     * which MMAPI treats as endless looping.
     */
    public final void registerClip(int clipIndex, String resourcePath, int loops) {
        Object[] clip = new Object[7];
        clip[0] = resourcePath;
        clip[5] = new Byte((byte) loops);
        if (resourcePath.endsWith(".mid")) {
            clip[3] = KIND_MIDI;
        }
        if (-1 > 0) {
            clip[6] = new Long(-1);
        }
        this.slots[clipIndex] = clip;
    }

    /**
     * True only when the slot holds a Player in the STARTED state; a clip that is registered but
     * has never played counts as not playing.
     */
    public final boolean isPlaying(int clipIndex) {
        Object[] slot;
        Player player;
        return (slot = (Object[]) this.slots[clipIndex]) != null && (player = (Player) slot[1]) != null && player.getState() == Player.STARTED;
    }

    public final void playFirst() {
        play(0);
    }

    public final void play(int clipIndex) {
        boolean foundPlaying;
        // Returns without effect when muted, when the slot is empty or when the clip is already
        // playing.
        if (this.muted) {
            return;
        }
        Object[] slot;
        if ((slot = (Object[]) this.slots[clipIndex]) == null) {
            return;
        }
        if (!isPlaying(clipIndex)) {
            Byte clipKind;
            // Only one MIDI clip plays at a time
            if ((clipKind = (Byte) slot[3]) == KIND_MIDI) {
                // If another MIDI clip is already running, the request is dropped rather than
                // interrupting it.
                foundPlaying = false;
                int i = 0;
                while (true) {
                    if (i >= this.slots.length) {
                        break;
                    }
                    if (this.slots[i] != null && ((Object[]) this.slots[i])[3] == KIND_MIDI && isPlaying(i)) {
                        foundPlaying = true;
                        break;
                    }
                    i++;
                }
                if (foundPlaying) {
                    return;
                }
                for (int i2 = 0; i2 < this.slots.length; i2++) {
                    Object[] slot2;
                    if ((slot2 = (Object[]) this.slots[i2]) != null && slot2[3] == KIND_MIDI) {
                        stopSlot(i2);
                    }
                }
            }
            // Without mixing support a clip only starts when nothing else is playing
            if (!this.mixingSupported && clipKind != KIND_MIDI) {
                foundPlaying = false;
                for (int i4 = 0; i4 < this.slots.length; i4++) {
                    if (isPlaying(i4)) {
                        foundPlaying = true;
                    }
                }
                if (foundPlaying) {
                    return;
                }
                stopAll();
            }
            try {
                Player player;
                // On the first play of this slot, a Player is built from the resource whose
                // extension matches a supported type. An unknown or unsupported extension leaves
                // entry 1 null, and the clip stays silent.
                if ((player = (Player) slot[1]) == null) {
                    Object[] slot4;
                    if ((slot4 = (Object[]) this.slots[clipIndex]) != null) {
                        String path;
                        if (!(path = (String) slot4[0]).endsWith(".amr") || !this.amrSupported) {
                            if (!path.endsWith(".awb") || !this.amrWbSupported) {
                                if (path.endsWith(".mid") && this.midiSupported) {
                                    InputStream input = null;
                                    try {
                                        Player newPlayer = Manager.createPlayer(input = getClass().getResourceAsStream(path), "audio/midi");
                                        slot4[1] = newPlayer;
                                        slot4[3] = KIND_MIDI;
                                        // prefetch and setLoopCount run inside the try, so a
                                        // failure, such as a loop count of 0, which setLoopCount
                                        // rejects, closes the new Player and clears the slot; the
                                        // next play then tries again.
                                        newPlayer.prefetch();
                                        newPlayer.setLoopCount(((Byte) slot4[5]).byteValue());
                                        VolumeControl vc;
                                        if ((vc = (VolumeControl) newPlayer.getControl("javax.microedition.media.control.VolumeControl")) != null) {
                                            vc.setLevel(this.volume);
                                            slot4[4] = vc;
                                        }
                                    } catch (Exception e) {
                                        if (slot4[1] != null) {
                                            ((Player) slot4[1]).close();
                                        }
                                        slot4[3] = null;
                                        slot4[1] = null;
                                    } finally {
                                        try {
                                            if (input != null) {
                                                input.close();
                                            }
                                        } catch (Exception e2) {
                                        }
                                    }
                                }
                            } else {
                                InputStream input2 = null;
                                try {
                                    Player newPlayer2 = Manager.createPlayer(input2 = getClass().getResourceAsStream(path), "audio/amr-wb");
                                    slot4[1] = newPlayer2;
                                    slot4[3] = KIND_AMR_WB;
                                    newPlayer2.prefetch();
                                    newPlayer2.setLoopCount(((Byte) slot4[5]).byteValue());
                                    VolumeControl vc2;
                                    if ((vc2 = (VolumeControl) newPlayer2.getControl("javax.microedition.media.control.VolumeControl")) != null) {
                                        vc2.setLevel(this.volume);
                                        slot4[4] = vc2;
                                    }
                                } catch (Exception e3) {
                                    if (slot4[1] != null) {
                                        ((Player) slot4[1]).close();
                                    }
                                    slot4[3] = null;
                                    slot4[1] = null;
                                } finally {
                                    try {
                                        if (input2 != null) {
                                            input2.close();
                                        }
                                    } catch (Exception e4) {
                                    }
                                }
                            }
                        } else {
                            InputStream input3 = null;
                            try {
                                Player newPlayer3 = Manager.createPlayer(input3 = getClass().getResourceAsStream(path), "audio/amr");
                                slot4[1] = newPlayer3;
                                slot4[3] = KIND_AMR;
                                newPlayer3.prefetch();
                                newPlayer3.setLoopCount(((Byte) slot4[5]).byteValue());
                                VolumeControl vc3;
                                if ((vc3 = (VolumeControl) newPlayer3.getControl("javax.microedition.media.control.VolumeControl")) != null) {
                                    vc3.setLevel(this.volume);
                                    slot4[4] = vc3;
                                }
                            } catch (Exception e5) {
                                if (slot4[1] != null) {
                                    ((Player) slot4[1]).close();
                                }
                                slot4[3] = null;
                                slot4[1] = null;
                            } finally {
                                try {
                                    if (input3 != null) {
                                        input3.close();
                                    }
                                } catch (Exception e6) {
                                }
                            }
                        }
                    }
                    // Read again because the branches above store the new Player only in the
                    // record.
                    player = (Player) slot[1];
                }
                if (player != null) {
                    if (player.getState() == Player.STARTED) {
                        player.stop();
                    }
                    // When a start time is stored, playback rewinds to it before every start.
                    if (slot[6] != null) {
                        player.setMediaTime(((Long) slot[6]).longValue());
                    }
                    player.start();
                    VolumeControl vc4;
                    // The volume is applied again on every start, through the control saved when
                    // the Player was made.
                    if ((vc4 = (VolumeControl) slot[4]) != null) {
                        vc4.setLevel(this.volume);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void stopAll() {
        for (int i = 0; i < this.slots.length; i++) {
            stopSlot(i);
        }
    }

    /**
     * Stops only a started Player. Exceptions are ignored so that stopAll goes on through the
     * other slots.
     */
    private void stopSlot(int clipIndex) {
        try {
            Object[] slot;
            Player player;
            if ((slot = (Object[]) this.slots[clipIndex]) != null && (player = (Player) slot[1]) != null && player.getState() == Player.STARTED) {
                player.stop();
            }
        } catch (Exception ignored) {
        }
    }

    public final void pauseAll() {
        if (this.muted) {
            return;
        }
        // The flags are recorded before stopping, because afterwards isPlaying is false for every
        // slot.
        for (int i = 0; i < this.slots.length; i++) {
            this.wasPlaying[i] = isPlaying(i);
        }
        stopAll();
    }

    /**
     * Replays through play, so the MIDI and mixing rules apply again. Each flag is cleared, so a
     * second resumeAll does nothing.
     */
    public final void resumeAll() {
        if (this.muted) {
            return;
        }
        for (int i = 0; i < this.slots.length; i++) {
            if (this.wasPlaying[i]) {
                play(i);
                this.wasPlaying[i] = false;
            }
        }
    }

    /**
     * Path, kind and loop count stay in each record, so the next play builds a fresh Player.
     */
    public final void releaseAll() {
        for (int i = 0; i < this.slots.length; i++) {
            stopSlot(i);
            try {
                Object[] slot;
                if ((slot = (Object[]) this.slots[i]) != null) {
                    Player player;
                    if ((player = (Player) slot[1]) != null) {
                        player.close();
                    }
                    slot[1] = null;
                    slot[2] = null;
                    slot[4] = null;
                }
            } catch (Exception ignored) {
            }
        }
    }

    public SoundPlayer() {
        // A fixed table of three slots; any other index used with registerClip or play goes out of
        // bounds.
        this.slots = new Object[3];
        this.wasPlaying = new boolean[3];
        String[] types;
        // Passing null asks for the content types of every protocol. "audio/amr" must match
        // exactly, since an indexOf test would also match "audio/amr-wb"; the other two accept any
        // type string that contains their text.
        if ((types = Manager.getSupportedContentTypes(null)) != null) {
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals("audio/amr")) {
                    this.amrSupported = true;
                }
                if (types[i].indexOf("audio/amr-wb") >= 0) {
                    this.amrWbSupported = true;
                }
                if (types[i].indexOf("audio/midi") >= 0) {
                    this.midiSupported = true;
                }
            }
        }
        // Mixing counts as supported only when this system property is exactly "true".
        String mixing = System.getProperty("supports.mixing");
        if (mixing != null && mixing.equals("true")) {
            this.mixingSupported = true;
        }
    }
}
