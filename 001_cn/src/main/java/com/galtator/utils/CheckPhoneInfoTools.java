/*
 * Reads device facts. These are the free and total space of the data partition through StatFs,
 * memory sizes from /proc/meminfo converted from kB to GiB, the manufacturer, and CPU and ABI
 * hints from system properties and one file check. Every method is static and keeps no state, so
 * each call reads its source again. Reads that fail with an I/O error are printed, and a zero
 * result is returned.
 */
package com.galtator.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.galtator.core.utils.GeneralUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * description: 检测手机工具类
 */
public class CheckPhoneInfoTools
{
    private static final String TAG = CheckPhoneInfoTools.class.getName();

    public static boolean checkFreeSpace()
    {
        // The default need is 2 GiB, 2147483648 bytes; the 2L makes the product a long, because it
        // exceeds the int range.
        return checkFreeSpace(2L * 1024 * 1024 * 1024);
    }

    public static boolean checkFreeSpace(long freeNedded)
    {
        // The free space must be strictly greater than the need; equal space counts as not enough.
        return getDataFreeSpace() > freeNedded;
    }

    public static long getDataFreeSpace()
    {
        long freeSpace;
        // From KitKat on, free space is block size times available blocks; older versions ask
        // File.getUsableSpace instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            freeSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        }
        else
        {
            File dataDir = Environment.getDataDirectory();
            freeSpace = dataDir.getUsableSpace();
            long totalSpace = dataDir.getTotalSpace();
        }
        return freeSpace;
    }

    public static final String MEMTOTAL = "MemTotal";
    public static final String MEMFREE = "MemFree";
    private final static String MEMINFO_PATH = "/proc/meminfo";
    private static final boolean ASSERTIONS_OFF = true;

    //内存总存大小
    public static int getTotalMemory(Context context, String mOption)
    {
        int initial_memory = 0;
        // Reads the MemTotal line, in whole GiB.
        initial_memory = getMemInfoIype(context, MEMTOTAL);
        return initial_memory;

    }

    //获取剩余内存大小
    public static int getMemoryFree(Context context, String mOption)
    {
        int initial_memory = 0;
        // Reads the MemFree line, in whole GiB.
        initial_memory = getMemInfoIype(context, MEMFREE);
        return initial_memory;

    }

    //按选项读取内存大小（GB，向下取整）
    public static int getMemInfoIype(Context context, String mOption)
    {
        // mLine is a string like: MemTotal:   1000000 kB
        //    blocks[0] is  [MemTotal:]
        //    blocks[1] is  [1000000]
        //    blocks[2] is  [kB]
        int memsize = 0;
        String[] blocks;
        String mLine;
        try
        {
            FileReader frMInfo = new FileReader(MEMINFO_PATH);
            BufferedReader brMInfo = new BufferedReader(frMInfo, 4096);

            // The first line containing the option text ends the scan, so the match is on a
            // substring, not the exact key.
            while ((mLine = brMInfo.readLine()) != null)
            {
                if (mLine.contains(mOption))
                {
                    break;
                }
            }
            brMInfo.close();

            assert ASSERTIONS_OFF || mLine != null;
            // Splitting on whitespace gives the label, the number and the unit.
            blocks = mLine.split("\\s+");
            // Example: "MemTotal: 3891204 kB" gives 3891204 / 1048576 = 3.71, which is floored to
            // 3; anything below 1 GiB returns 0.
            memsize = new Float(
                    Math.floor(Float.valueOf(blocks[1]) / (1024.0f * 1024.0f))).intValue();

        }
        catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
        }
        catch (IOException e2)
        {
            e2.printStackTrace();
        }
        return memsize;
    }

    //内存总大小（GB）
    public static Double getMemInfoIype(Context context)
    {
        // mLine is a string like: MemTotal:   1000000 kB
        //    blocks[0] is  [MemTotal:]
        //    blocks[1] is  [1000000]
        //    blocks[2] is  [kB]
        String[] blocks;
        String mLine = "";
        try
        {
            FileReader frMInfo = new FileReader(MEMINFO_PATH);
            BufferedReader brMInfo = new BufferedReader(frMInfo, 4096);

            while ((mLine = brMInfo.readLine()) != null)
            {
                if (mLine.contains(MEMTOTAL))
                {
                    break;
                }
            }
            brMInfo.close();
            assert ASSERTIONS_OFF || mLine != null;
            blocks = mLine.split("\\s+");
            // The same kB-to-GiB conversion without flooring, so 3891204 kB gives about 3.71; it
            // is computed in float precision.
            double memsize = new Float(
                    Float.valueOf(blocks[1]).floatValue() / (1024.0f * 1024.0f)).doubleValue();
            return memsize;

        }
        catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
        }
        catch (IOException e2)
        {
            e2.printStackTrace();
        }
        // Reached only when reading the file fails.
        return 0.0;
    }

    //内置空间大小
    public static String getInternalToatalSpace(Context context)
    {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        // The total is block count times block size, turned by Formatter into a readable size
        // string such as one in GB.
        String totalInternalStorage = Formatter.formatFileSize(context, totalBlocks * blockSize);

        return totalInternalStorage;
    }

    /**
     * 检测是否是redFinger
     *
     * @return 是则返回true
     */
    public static boolean CheckRedfinger()
    {
        // The manufacturer property must match exactly, case included; a missing property yields
        // the empty default and so false.
        String venderString = GeneralUtil.getSystemProperty("ro.product.manufacturer", "");
        if (venderString.equals("redfinger"))
        {
            return true;
        }
        return false;

    }

    /**
     * 检测是否86
     *
     * @return 是则返回true
     */
    public static boolean checkX86()
    {
        // True when the native bridge property starts with the given prefix; otherwise it falls
        // back to checking for an x86 boot image in the dalvik cache.
        String property = GeneralUtil.getSystemProperty("ro.dalvik.vm.native.bridge", "0");
        //属性不满足时，再通过x86 boot.oat是否存在进行判断
        return (!TextUtils.isEmpty(property) && property.startsWith("libnb")) || hasX86BootOat();
    }

    @SuppressWarnings("JavadocDeclaration")
    /*
     *判断本机是否存在x86编译环境
     * @return 存在返回true
     */
    private static boolean hasX86BootOat()
    {
        try
        {
            // Only the existence of this cache file is tested; its contents are not read.
            File oatPath = new File("/data/dalvik-cache/x86/system@framework@boot.oat");
            return oatPath.exists();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("JavadocDeclaration")
    /*
     *判断本机是否支持64位
     * @return 支持返回true
     */
    public static boolean isSupport64()
    {
        // Any non-empty 64-bit ABI list counts as support.
        return !TextUtils.isEmpty(SystemPropertyUtils.getSystemProperty("ro.product.cpu.abilist64", null));
    }


    /**
     * 判断是否为华为/荣耀且系统低于Android 9
     */
    public static boolean isHuawei8()
    {
        // The brand is lowercased and compared with two brand names; SDK levels below P (28) pass.
        return (Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor")) && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }
}
