package st.paperharbour.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import st.paperharbour.data.STRevision;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STEncryptor;

/**
 * Class for all file handling
 * to and from the archive
 */

public class STArchive {

    /**
     *  
     * (static) encryption handler
     *  
     */
    
    static STEncryptor encryptor;

    /**
     *  
     * Check in a file
     *  
     */

    public static String checkInFile(STRevision revision, File sourceFile) throws SQLException,
                                                                                  STException {
        // Check if file is to be encrypted
        if(revision.getDocument().getEncryptionFlag() == 1)
        {
            STGlobal.debugOut("ENCRYPT AND UPLOAD");

            File destFile;

            // Create temporary encrypted file
            try
            {
                destFile = File.createTempFile("PHU", "xph");
            }
            catch(IOException exception)
            {
                // Create error
                throw new STException(STGlobal.strError("SYS_TEMP_FILE_ACCESS"));
            }

            // Copy and encrypt
            encryptor.encryptAndCopy(sourceFile, destFile);

            // Upload to server
            uploadToArchive(revision.getRevisionFile().getFileReference(), destFile.getAbsolutePath());
        }
        else
        {
            STGlobal.debugOut("UPLOAD DIRECT");

            // Upload direct to archive
            uploadToArchive(revision.getRevisionFile().getFileReference(), sourceFile.getAbsolutePath());
        }

        // Return filename
        return sourceFile.getName();
    }

    /**
     *  
     * Checkout a file
     *  
     */

    public static void checkOutFile(String fileReference, File file, boolean encrypted) throws STException {
        // Check if file is encrypted
        if(encrypted)
        {
            File destFile;

            // Create temporary file
            try
            {
                destFile = File.createTempFile("PHD", "xph");
            }
            catch(IOException exception)
            {
                // Create error
                throw new STException("Could not create a temporary file,\nplease contact your administrator.");
            }

            // Download to temporary file
            downloadFromArchive(fileReference, destFile.getAbsolutePath());

            // Decrypt temporary file to destination
            encryptor.decryptAndCopy(destFile, file);
        }
        else
        {

            // Download direct to target file
            downloadFromArchive(fileReference, file.getAbsolutePath());
        }
    }

    /**
     *  
     * Setup encryption and decryption handler
     *  
     */

    public static void connectToEncryptor()
    {
        // Create new encryption handler object
        encryptor = new STEncryptor();
    }

    /**
     *  
     * Copy file
     *  
     */

    private static void copyFile(File sourceFile, File destFile) throws STException {
        try {
            // Create file in streams
            FileInputStream inFile = new FileInputStream(sourceFile);

            // Create file out stream
            FileOutputStream outFile = new FileOutputStream(destFile);

            // Read in a byte of data
            int data = inFile.read();

            // Loop until end of file
            while (data != -1) {
                // Write byte
                outFile.write(data);

                // Get next byte
                data = inFile.read();
            }

            // Close streams
            inFile.close();
            outFile.close();
        } catch (IOException ioException) {
            // Create error
            throw new STException(STGlobal.strError("SYS_FILE_ACCESS")
                    + "\n\n" + ioException.getMessage());
        }
    }

    /**
     *  
     * Download a file from archive
     *  
     */

    private static void downloadFromArchive(String fileReference, String destFile) throws STException {
        // Request download from server
        STGlobal.getServerInterface().requestDownload(fileReference, destFile);
    }

    /**
     *  
     * Move a file in the archive to a new file reference
     *  
     */

    public static void moveFile(String fileReference, String newFileReference) throws STException {
        File tempFile;

        // Create temporary file
        try {
            tempFile = File.createTempFile("PHM", "xph");
        } catch (IOException exception) {
            // Create error
            throw new STException(STGlobal.strError("SYS_TEMP_FILE_ACCESS"));
        }

        // Download the stored bytes as they are and upload them under the new reference
        downloadFromArchive(fileReference, tempFile.getAbsolutePath());
        uploadToArchive(newFileReference, tempFile.getAbsolutePath());
    }

    /**
     *  
     * Upload a file to archive
     *  
     */

    private static void uploadToArchive(String fileReference, String sourceFile) throws STException {
        // Request upload from server
        STGlobal.getServerInterface().requestUpload(fileReference, sourceFile);
    }

    /**
     *  
     * View Revision
     *  
     */

    public static void viewRevision(STRevision revision) throws STException,
                                                                SQLException {
        // Get format of current revision
        String sFormat = revision.getRevisionFile().getFormat();
        String viewerExe;

        // Get format information
        Statement query = SQLHandler.openNewStatement();

        // Get format type from database
        ResultSet rs = SQLHandler.queryGetFormatType(query, sFormat);

        // Get viewer executable
        if (!rs.next()) {
            query.close();
            throw new STException(STGlobal.strError("SYS_VIEWER_ACCESS"));
        }
        viewerExe = rs.getString("VIEWER");
        query.close();

        File shadowFile;

        // Create temporary file
        try {
            shadowFile = File.createTempFile("PHO", "xph");
        } catch (IOException ioException) {
            // Create error
            throw new STException(STGlobal.strError("SYS_TEMP_FILE_ACCESS"));
        }

        // Check if file is to be decrypted
        if(revision.getDocument().getEncryptionFlag() == 1)
        {
            STGlobal.debugOut("CREATE ENCRYPT FILE");

            // Check out and decrypt to temporary file
            checkOutFile(revision.getRevisionFile().getFileReference(), shadowFile, true);
        }
        else
        {
            STGlobal.debugOut("CREATE FILE");

            // Check out direct to temporary file
            checkOutFile(revision.getRevisionFile().getFileReference(), shadowFile, false);
        }

        // Run file in viewer
        try {
            String[] viewer = viewerExe.trim().split("\\s+");
            String[] command = Arrays.copyOf(viewer, viewer.length + 1);
            command[viewer.length] = shadowFile.getPath();
            Runtime.getRuntime().exec(command);
        } catch (IOException viewerException) {
            // Create error
            throw new STException(STGlobal.strError("SYS_VIEWER_ACCESS"));
        }
    }
}
