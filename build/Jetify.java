// Rewrites the names of the old support library's classes that a library's classes.jar uses to
// their androidx names, as the Android build's jetifier does, so that the rating dialog runs on
// androidx. Usage: java build/Jetify.java IN.jar OUT-DIR (the classes are written under OUT-DIR).
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Jetify {
    static final String[][] NAMES = {
        {"android/support/v7/app/AppCompatDialog", "androidx/appcompat/app/AppCompatDialog"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
    };

    public static void main(String[] args) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(new FileInputStream(args[0]))) {
            for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                byte[] bytes = jar.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    bytes = rewrite(bytes);
                }
                File file = new File(args[1], entry.getName());
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
            }
        }
    }

    /** Copies a class file, renaming in the UTF-8 entries of its constant pool. */
    static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(in.readInt());     // magic
        out.writeInt(in.readInt());     // version
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:                 // Utf8
                    String text = in.readUTF();
                    for (String[] name : NAMES) {
                        text = text.replace(name[0], name[1]);
                    }
                    out.writeUTF(text);
                    break;
                case 5: case 6:         // Long, Double: two slots
                    out.writeLong(in.readLong());
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:                // MethodHandle
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:                // Integer, Float, refs, NameAndType, dynamic
                    out.writeInt(in.readInt());
            }
        }
        in.transferTo(out);
        return buffer.toByteArray();
    }
}
