/*
 * Reads a Maven dependency listing line by line. For each AAR it names, it unpacks the archive
 * under target/aars and copies the classes of every jar inside into classes or test-classes. For
 * non-test AARs it also adds the res/ folder and the manifest package to one aapt command. aapt
 * runs only after the loop, so every resource folder and package goes into a single call. The
 * Robolectric config file is written only when aapt exits with 0.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper, JDK only (run as "java Aars.java LIST TARGET" at generate-sources): unpacks every
 * AAR of Maven's dependency list, puts its classes on the class path (test-scope ones on the test
 * class path), runs aapt over src/main/res and each AAR's res/, which writes R.java for the app
 * and each library package and the resources .ap_, and writes the config Robolectric reads.
 */
public class Aars {
    /**
     * The groups are group id, artifact id, scope and the .aar path. For example, "
     * g.x:lib:aar:v:test:/m/lib.aar" gives the folder aars/g.x.lib, scope test and the path
     * /m/lib.aar. Lines of other packagings fail to match and are skipped.
     */
    private static final Pattern LINE = Pattern.compile("\\s*([^:\\s]+):([^:]+):aar:[^:]+:(\\w+):(\\S+\\.aar).*");
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[1]).toAbsolutePath();
        Path base = target.getParent();
        // The app's own res folder is the first -S; library res folders follow in the order of the
        // dependency list.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", mkdirs(target.resolve("generated-sources/r")).toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();

        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            Matcher m = LINE.matcher(line);
            if (!m.matches()) continue;
            Path dir = target.resolve("aars").resolve(m.group(1) + "." + m.group(2));
            unzip(Files.newInputStream(Paths.get(m.group(4))), dir);
            Path classes = mkdirs(target.resolve(m.group(3).equals("test") ? "test-classes" : "classes"));
            try (Stream<Path> jars = Files.walk(dir)) {
                // The cast lets a plain loop consume the stream, so an IOException from unzip
                // propagates. The walk also finds jars in subfolders such as libs/, and a later
                // jar overwrites same-named classes of an earlier one.
                for (Path jar : (Iterable<Path>) jars.filter(p -> p.toString().endsWith(".jar"))::iterator) {
                    unzip(Files.newInputStream(jar), classes);
                }
            }
            Path res = dir.resolve("res");
            // Test-scope AARs contribute classes only, never resources or packages.
            if (!m.group(3).equals("test") && Files.isDirectory(res)) {
                command.add("-S");
                command.add(res.toString());
                Matcher p = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (p.find()) packages.add(p.group(1));
            }
        }
        if (!packages.isEmpty()) {
            command.add("--extra-packages");
            command.add(String.join(":", packages));
        }
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path config = mkdirs(target.resolve("test-classes/com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=ee.zenleno\n");
    }

    private static Path mkdirs(Path dir) throws IOException {
        return Files.createDirectories(dir);
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(entry.getName()).normalize();
                // Skipped entries are directories (parents are made on demand), entries whose
                // normalized path falls outside dir such as ones with ../ segments, and META-INF/,
                // so jar manifests and signatures never land among the classes.
                if (entry.isDirectory() || !out.startsWith(dir) || entry.getName().startsWith("META-INF/")) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
