import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Build step: unpacks classes.jar and libs/*.jar of each AAR (args: target folder, AAR path list) into the folder. */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path target = Path.of(args[0]);
        // A missing or empty AAR list ends the step with nothing written.
        if (args.length < 2 || args[1].isEmpty()) {
            return;
        }
        for (String aar : args[1].split(File.pathSeparator)) {
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                    String name = entry.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        // The jar is a zip inside a zip rather than a file on disk, so it is read
                        // fully into memory and then reopened as a stream.
                        unpackJar(zip.getInputStream(entry).readAllBytes(), target);
                    }
                }
            }
        }
    }

    private static void unpackJar(byte[] jar, Path target) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path out = target.resolve(entry.getName()).normalize();
                // A jar can hold a file without an entry for its folder, so parent folders are
                // created for each file.
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream stops at the end of the current entry, so only
                // this file's bytes are written.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
