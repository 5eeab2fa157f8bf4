/*
 * Prepares a Maven Android build by turning downloaded AAR libraries into plain classes and
 * generated R sources. main unpacks the main AARs into the compile output and records each
 * library's resource folder and manifest package. It unpacks the test AARs into the test output
 * without recording anything. It then builds one aapt command from the app's manifest, resources
 * and assets plus the recorded library folders. aapt writes R.java files under generated-sources/r
 * and the packaged resources file; a non-zero exit stops the build with an exception.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step: unzips the AARs that maven-dependency-plugin copied to target/aars, puts their
 * classes into target/classes (main) or target/test-classes (test), and runs aapt over the app's
 * resources and each library's, making R for every package and target/resources.ap_.
 * Run as: java build/AarTool.java BASEDIR TARGETDIR
 */
public class AarTool {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        unpack(target.resolve("aars/main"), target.resolve("classes"), resDirs, packages);
        // Passing null lists means test libraries add classes only; their resources and packages
        // never reach aapt.
        unpack(target.resolve("aars/test"), target.resolve("test-classes"), null, null);
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m creates package folders under -J, and --auto-add-overlay lets the library -S folders
        // added below bring in resources the app's own folder lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // --extra-packages makes aapt write an R class for each library package too, so library
        // code finds its ids; packages are joined with ':' as in a.b:c.d.
        cmd.addAll(Arrays.asList("--extra-packages", String.join(":", packages),
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO shows aapt's output in the build log, and waitFor blocks until aapt ends.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static void unpack(Path aars, Path classes, List<String> resDirs, List<String> packages) throws IOException {
        if (!Files.isDirectory(aars)) return;
        Files.createDirectories(classes);
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorted so the unpack order, and thus which jar wins when two hold the same path,
            // stays the same from run to run.
            files = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : files) {
            Path dir = aars.resolve(aar.getFileName().toString().replace(".aar", ""));
            // The marker lives in the classes folder and carries the AAR's file name, so deleting
            // that output or a new file name makes the AAR unpack again; it is written last, so an
            // unpack that throws midway is redone on the next run.
            Path done = classes.resolve(".unpacked-" + aar.getFileName());
            if (!Files.exists(done)) {
                unzip(Files.newInputStream(aar), dir);
                extractClasses(dir, classes);
                Files.write(done, new byte[0]);
            }
            // Resources are checked on every run, even for AARs already unpacked, because the
            // extracted folder under aars stays between runs; a res folder with no regular files
            // is left out of aapt.
            Path res = dir.resolve("res");
            if (resDirs != null && Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res.toString());
                String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8");
                // Takes the first package="..." attribute in the manifest; a manifest without one
                // adds the res folder but no extra package.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
    }

    static void extractClasses(Path dir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then every jar under libs; all go into the same classes folder,
        // later files replacing earlier ones of the same path.
        jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes);
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // META-INF is skipped so the jar manifests and signature files of many libraries
                // never collide in the shared output.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = to.resolve(e.getName()).normalize();
                // An entry whose name climbs out with ../ normalizes to a path outside the target
                // and is dropped.
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads only to the end of the current entry, so the loop can go on to
                // the next one.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
