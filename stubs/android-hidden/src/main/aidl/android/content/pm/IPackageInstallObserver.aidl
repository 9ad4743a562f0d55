// Stand-in: the framework's hidden install observer, which android-all 35 no longer holds.
package android.content.pm;

oneway interface IPackageInstallObserver {
    void packageInstalled(in String packageName, int returnCode);
}
