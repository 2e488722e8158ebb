/*
 * File types with a numeric code and a dotted extension. The codes are grouped in ranges: 1 to 100
 * for media, 101 to 150 for images and 151 to 161 for general files. Two lookups, by code and by
 * extension, each fall back to Unknown for anything they do not list.
 */
package com.selvolor.common.enums;

/**
 * 文件类型
 *
 */

public enum FileType {
	/**
	 * Code 0 has no explicit case in valueOf, so it reaches Unknown through the default branch.
	 */
	Unknown(0x00, ""),
	// 0x0001 ~ 0x0064 媒体文件类型
	AAC_M4A(0x0001, ".m4a"),
	AMR(0x0002, ".amr"),
	MP3(0x0003, ".mp3"),
	iLBC(0x0004, ".ilbc"),
	// 0x0065 ~ 0x0096 图片文件类型
	JPG(0x0065, ".jpg"),
	PNG(0x0066, ".png"),
	GIF(0x0067, ".gif"),
	BMP(0x0068, ".bmp"),
	// 0x0097 ~ 0x00A1 通用文件类型
	ZIP(0x0097, ".zip"),
	RAR(0x0098, ".rar"),
	DOC(0x0099, ".doc"),
	DOCX(0x009A, ".docx"),
	XLS(0x009B, ".xls"),
	XLSX(0x009C, ".xlsx"),
	PPT(0x009D, ".ppt"),
	PPTX(0x009E, ".pptx"),
	TXT(0x009F, ".txt"),
	PDF(0x00A0, ".pdf"),
	EXE(0x00A1, ".exe");

	
	/**
	 * Wire code, for example 0x0065 (101) for JPG.
	 */
	private int mValue;
	private String mExtension;
	
	FileType (int value, String extension) {
		this.mValue = value;
		this.mExtension = extension;
	}
	
	public int value (){
		return this.mValue;
	}
	
	/**
	 * Includes the leading dot, for example ".png".
	 */
	public String extension() {
		return this.mExtension;
	}
	
	/**
	 * Exact code match. Unlisted values inside a range, such as 0x0005, still return Unknown.
	 */
	public static FileType valueOf(int value) {
		switch (value){
			case 0x0001: {
				return AAC_M4A;
			}
			case 0x0002: {
				return AMR;
			}
			case 0x0003: {
				return MP3;
			}
			case 0x0004: {
				return iLBC;
			}
			case 0x0065: {
				return JPG;
			}
			case 0x0066: {
				return PNG;
			}
			case 0x0067: {
				return GIF;
			}
			case 0x0068: {
				return BMP;
			}
			case 0x0097: {
				return ZIP;
			}
			case 0x0098: {
				return RAR;
			}
			case 0x0099: {
				return DOC;
			}
			case 0x009A: {
				return DOCX;
			}
			case 0x009B: {
				return XLS;
			}
			case 0x009C: {
				return XLSX;
			}
			case 0x009D: {
				return PPT;
			}
			case 0x009E: {
				return PPTX;
			}
			case 0x009F: {
				return TXT;
			}
			case 0x00A0: {
				return PDF;
			}
			case 0x00A1: {
				return EXE;
			}
			default : {
				return Unknown;
			}
		}
	}
	
	/**
	 * Tests each listed type in declaration order with a case-insensitive comparison that includes
	 * the dot. So ".JPG" gives JPG, while "jpg" without the dot and null both give Unknown.
	 */
	public static FileType extensionOf(String extension) {
		if (FileType.AAC_M4A.extension().equalsIgnoreCase(extension)) {
			return FileType.AAC_M4A;
		} else if (FileType.AMR.extension().equalsIgnoreCase(extension)) {
			return FileType.AMR;
		} else if (FileType.MP3.extension().equalsIgnoreCase(extension)) {
			return FileType.MP3;
		} else if (FileType.iLBC.extension().equalsIgnoreCase(extension)) {
			return FileType.iLBC;
		} else if (FileType.JPG.extension().equalsIgnoreCase(extension)) {
			return FileType.JPG;
		} else if (FileType.PNG.extension().equalsIgnoreCase(extension)) {
			return FileType.PNG;
		} else if (FileType.GIF.extension().equalsIgnoreCase(extension)) {
			return FileType.GIF;
		} else if (FileType.BMP.extension().equalsIgnoreCase(extension)) {
			return FileType.BMP;
		} else if (FileType.ZIP.extension().equalsIgnoreCase(extension)) {
			return FileType.ZIP;
		} else if (FileType.RAR.extension().equalsIgnoreCase(extension)) {
			return FileType.RAR;
		} else if (FileType.DOC.extension().equalsIgnoreCase(extension)) {
			return FileType.DOC;
		} else if (FileType.DOCX.extension().equalsIgnoreCase(extension)) {
			return FileType.DOCX;
		} else if (FileType.XLS.extension().equalsIgnoreCase(extension)) {
			return FileType.XLS;
		} else if (FileType.XLSX.extension().equalsIgnoreCase(extension)) {
			return FileType.XLSX;
		} else if (FileType.PPT.extension().equalsIgnoreCase(extension)) {
			return FileType.PPT;
		} else if (FileType.PPTX.extension().equalsIgnoreCase(extension)) {
			return FileType.PPTX;
		} else if (FileType.TXT.extension().equalsIgnoreCase(extension)) {
			return FileType.TXT;
		} else if (FileType.PDF.extension().equalsIgnoreCase(extension)) {
			return FileType.PDF;
		} else if (FileType.EXE.extension().equalsIgnoreCase(extension)) {
			return FileType.EXE;
		}
		return FileType.Unknown;
	}
}
