// Stand-in for Minecraft's ResourceManager: lists the data/<namespace>/<dir>/ files on the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    /** Files under data/<ns>/<directory>/, keyed <ns>:<directory>/<path>, in id order. */
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        ClassLoader loader = ResourceManager.class.getClassLoader();
        try {
            // Only classpath roots named data are scanned, with no data packs, unlike Minecraft's
            // manager, which reads every enabled pack.
            for (URL root : Collections.list(loader.getResources("data"))) {
                if ("jar".equals(root.getProtocol())) {
                    var connection = (JarURLConnection) root.openConnection();
                    for (JarEntry entry : Collections.list(connection.getJarFile().entries())) {
                        add(found, entry.getName(), directory, filter, loader);
                    }
                } else {
                    Path base = Path.of(root.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(base.resolve("data"))) {
                        files.filter(Files::isRegularFile).forEach(file ->
                                add(found, base.relativize(file).toString().replace('\\', '/'), directory, filter, loader));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static void add(Map<Identifier, Resource> found, String name, String directory,
                            Predicate<Identifier> filter, ClassLoader loader) {
        String[] parts = name.split("/", 3);
        if (parts.length < 3 || !parts[0].equals("data") || !parts[2].startsWith(directory + "/") || name.endsWith("/")) {
            return;
        }
        Identifier id = Identifier.tryParse(parts[1] + ":" + parts[2]);
        if (id != null && filter.test(id)) {
            // putIfAbsent keeps the first root's file for an id, whereas in Minecraft a later pack
            // overrides an earlier one.
            found.putIfAbsent(id, new Resource(loader.getResource(name)));
        }
    }
}
