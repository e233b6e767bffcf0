/*
 * Holds every path, checksum and version value that one update run needs, assembled through the
 * nested Builder. The Builder starts with the workspace, download folder and save name from
 * Constants, and derives the path of the kept package from the running bundle version. Callers set
 * the rest with chained setters and then call build, which copies each field into a new
 * UpdateConfig. The resulting fields stay public and can still be changed afterwards.
 */
package com.renterio.freego.update;

import java.io.File;

/**
 * 更新包的配置文件
 */

public class UpdateConfig {
  
  /** 工作目录,用于存放APP资源 */
  public String workSpace;

  /** 下载目录,用于存放APP更新包 */
  public String dlSpace;

  /** APP更新包名 */
  public String dlSaveName;

  /** 更新包下载链接 */
  public String dlUrl;

  /** APP更新包MD5,用于内部文件校验 */
  public String dlMd5;

  /** 更新包下载文件 */
  public File dlFile;

  /** 更新解压后APP目录 */
  public String newVersion;

  /** APP在磁盘中真实路径 */
  public String newVersionPath;

  /** APP BUNDLE VERSION,用于使用APP的指令运行 */
  public String newBuildNumber;

  /** 解压后的APP更新包,用于实际运行 */
  public File newVersionZip;

  /** 解压后的APP更新包的MD5,用于运行期间文件校验 */
  public String newMd5;

  /** 待更新的APP */
  public File oldVersionZip;

  /** 待更APP的新MD5 */
  public String oldMd5;

  /** 运行APP的版本号,用于运行指令 */
  public String oldBuildNumber;

  /** 是否是全量更新标志 */
  public boolean fullFlag;
  
  /**
   * 使用Builder构建实例.
   *
   * @param builder 构建器.
   */
  private UpdateConfig(final Builder builder) {
    // Every builder field is copied, so later changes to the builder do not affect this instance,
    // though File values are shared references.
    this.fullFlag = builder.fullFlag;
    this.workSpace = builder.workSpace;
    this.dlSpace = builder.dlSpace;
    this.dlUrl = builder.dlUrl;
    this.dlMd5 = builder.dlMd5;
    this.dlSaveName = builder.dlSaveName;
    this.dlFile = builder.dlFile;
    this.newVersion = builder.newVersion;
    this.newVersionZip = builder.newVersionZip;
    this.newMd5 = builder.newMd5;
    this.newVersionPath = builder.newVersionPath;
    this.newBuildNumber = builder.newBuildNumber;
    this.oldVersionZip = builder.oldVersionZip;
    this.oldMd5 = builder.oldMd5;
    this.oldBuildNumber = builder.oldBuildNumber;
  }
  
  /**
   * Builder类用于用于UpdateConfig的构建器.
   */
  public static class Builder {
    
    /**
     * These defaults apply when the matching setter is never called; dlUrl, dlMd5 and the other
     * unset fields stay null, and fullFlag stays false.
     */
    public String workSpace = Constants.WORKSPACE;
    public String dlSpace = Constants.DLSPACE;
    public String dlSaveName = Constants.DL_SAVE;
    public String dlUrl;
    public String dlMd5;
    public File dlFile;
    public String newVersion;
    public File newVersionZip;
    public String newMd5;
    public String newVersionPath;
    public File oldVersionZip;
    public String oldMd5;
    public boolean fullFlag;
    public String newBuildNumber;
    public String oldBuildNumber;

    /**
     * 构建器.
     */
    public Builder() {
        // The path is computed when the builder is created, so it reflects the bundle version at
        // that moment; with version 12 it becomes WORKSPACE/12/app.zip. A later oldVersionZip call
        // replaces it.
        this.oldVersionZip = new File(Constants.WORKSPACE
        + File.separator
        + UpdateModuleManager.getJsBundleVersion()
        + File.separator
        + Constants.APP_KEEP_FILE);
    }

    public Builder fullFlag(boolean fullFlag) {
      this.fullFlag = fullFlag;
      return this;
    }
    
    public Builder workSpace(String workSpace) {
      this.workSpace = workSpace;
      return this;
    }

    public Builder dlSpace(String dlSpace) {
        this.dlSpace = dlSpace;
        return this;
    }
    
    public Builder dlUrl(String dlUrl) {
      this.dlUrl = dlUrl;
      return this;
    }
    
    public Builder dlMd5(String dlMd5) {
      this.dlMd5 = dlMd5;
      return this;
    }

    public Builder dlSaveName(String dlSaveName) {
        this.dlSaveName = dlSaveName;
        return this;
    }
    
    public Builder dlFile(File dlFile) {
      this.dlFile = dlFile;
      return this;
    }
    
    public Builder newVersion(String newVersion) {
      this.newVersion = newVersion;
      return this;
    }

    /**
     * The File overload sets newVersionZip, while the String overload sets newVersion.
     */
    public Builder newVersion(File newVersionZip) {
      this.newVersionZip = newVersionZip;
      return this;
    }

    public Builder newMd5(String newMd5) {
      this.newMd5 = newMd5;
      return this;
    }

    public Builder newVersionPath(String newVersionPath) {
      this.newVersionPath = newVersionPath;
      return this;
    }


    public Builder oldVersionZip(File oldVersionZip) {
      this.oldVersionZip = oldVersionZip;
      return this;
    }

    public Builder oldMd5(String oldMd5) {
      this.oldMd5 = oldMd5;
      return this;
    }

    public Builder newBuildNumber(String newBuildNumber) {
      this.newBuildNumber = newBuildNumber;
      return this;
    }

     public Builder oldBuildNumber(String oldBuildNumber) {
      this.oldBuildNumber = oldBuildNumber;
      return this;
    }


    /**
     * 构建UpdateConfig.
     * @return UpdateConfig
     */
    public UpdateConfig build() {
      // Each call creates a separate UpdateConfig from the builder's current values, so one
      // builder can produce several configs.
      return new UpdateConfig(this);
    }
  }
}
